/*
 * Stand-in for the autobahn-android websocket client (de.tavendo.autobahn): a connect that cannot
 * start. See WebSocket.
 */
package de.tavendo.autobahn;

public class WebSocketException extends Exception {

	public WebSocketException(String message) {
		super(message);
	}
}
