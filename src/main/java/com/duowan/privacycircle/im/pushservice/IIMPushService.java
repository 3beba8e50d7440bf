/*
 * Lets callers check the push connection, start it, and send messages.
 */
package com.duowan.privacycircle.im.pushservice;

import com.duowan.QUAN.MessageReq;

public interface IIMPushService {
	
	public boolean isConnected();

	public void connect();
	
 	public long sendMessage(MessageReq messageReq);
}
