/*
 * EventBus payload that SocialActivity turns into a success notification for currentSocial.
 */
package com.duowan.social;

//用于完成都通知方式
public class ComplateEvent{

	public String message;
	
}
