/*
 * Carries the clicked button id and share type after a successful share.
 */
package com.duowan.social;

public class CallbackEvent {
	public int viewId;
	public int shareType;

}
