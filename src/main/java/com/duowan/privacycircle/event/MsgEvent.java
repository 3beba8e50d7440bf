/*
 * Event object carrying a single integer type code.
 */
package com.duowan.privacycircle.event;

public class MsgEvent {

    public int type;
}
