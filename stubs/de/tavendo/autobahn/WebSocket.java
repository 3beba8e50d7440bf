/*
 * Stand-in for the autobahn-android websocket client (de.tavendo.autobahn), which no registry
 * serves: the members the app calls (pushservice/PushService), handing on to the served
 * Java-WebSocket client (WebSocketConnection).
 */
package de.tavendo.autobahn;

/**
 * One websocket link: connect, send text or binary frames, disconnect. The handler's callbacks
 * run on the main looper.
 */
public interface WebSocket {

	void connect(String wsUri, WebSocketConnectionHandler handler, WebSocketOptions options)
			throws WebSocketException;

	boolean isConnected();

	void sendTextMessage(String payload);

	void sendBinaryMessage(byte[] payload);

	void disconnect();
}
