/*
 * Plain holder for one stored chat message and its decoded body.
 */
package com.duowan.privacycircle.im.entity;

import com.duowan.QUAN.MessageBody;

public class Message {
	public long id;
	public long sessionId;
	public long msgId;
	public int type;
	public int header;
	public int status;
	public MessageBody body;
}
