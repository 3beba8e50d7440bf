/*
 * Stand-in for the autobahn-android websocket client (de.tavendo.autobahn): the callbacks the app
 * overrides. See WebSocket.
 */
package de.tavendo.autobahn;

/**
 * Callbacks of a link, all on the main looper; each does nothing unless overridden.
 */
public class WebSocketConnectionHandler {

	/** The handshake has completed. */
	public void onOpen() {
	}

	/**
	 * The link closed, or could not be opened; code is the websocket close code (-1 when it never
	 * opened).
	 */
	public void onClose(int code, String reason) {
	}

	public void onTextMessage(String payload) {
	}

	public void onBinaryMessage(byte[] payload) {
	}
}
