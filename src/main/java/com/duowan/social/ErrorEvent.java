/*
 * EventBus payload whose message SocialActivity passes to currentSocial.notifyError.
 */
package com.duowan.social;

//用于错误的通知方式
public class ErrorEvent {

	public String message;
	
}
