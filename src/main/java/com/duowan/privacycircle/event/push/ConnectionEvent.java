/*
 * Event object reporting a connected flag with an error code and message.
 */
package com.duowan.privacycircle.event.push;

public class ConnectionEvent {

    public boolean connected;
    public int errorCode;
    public String message;
}
