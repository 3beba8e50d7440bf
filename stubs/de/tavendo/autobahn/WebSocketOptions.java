/*
 * Stand-in for the autobahn-android websocket client (de.tavendo.autobahn): link options. See
 * WebSocket.
 */
package de.tavendo.autobahn;

public class WebSocketOptions {

	/** Milliseconds the socket may take to connect; 0 waits as long as the system does. */
	int socketConnectTimeout;

	/** Sets the socket connect timeout in milliseconds. */
	public void setSocketConnectTimeout(int timeout) {
		socketConnectTimeout = timeout;
	}
}
