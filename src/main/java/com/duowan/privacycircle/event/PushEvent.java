/*
 * Holds only the integer type of an arrived push message, for whoever receives the event.
 */
package com.duowan.privacycircle.event;

/**
 * Posted when a push message arrives; type is the message's first field.
 */
public class PushEvent {
	public int type;
}
