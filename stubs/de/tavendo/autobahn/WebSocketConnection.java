/*
 * Stand-in for the autobahn-android websocket client (de.tavendo.autobahn): the link itself, over
 * the served Java-WebSocket client. See WebSocket.
 */
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;

/**
 * Each connect opens a new Java-WebSocket client on its own thread; its events are handed to the
 * handler on the main looper, in the order they happen.
 */
public class WebSocketConnection implements WebSocket {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile WebSocketClient client;

	@Override
	public void connect(String wsUri, final WebSocketConnectionHandler handler, WebSocketOptions options)
			throws WebSocketException {
		if (isConnected()) {
			throw new WebSocketException("already connected");
		}
		URI uri;
		try {
			uri = new URI(wsUri);
		} catch (URISyntaxException e) {
			throw new WebSocketException("invalid uri: " + wsUri);
		}
		WebSocketClient c = new WebSocketClient(uri, new Draft_6455(), null,
				options == null ? 0 : options.socketConnectTimeout) {

			@Override
			public void onOpen(ServerHandshake handshake) {
				post(new Runnable() {
					public void run() {
						handler.onOpen();
					}
				});
			}

			@Override
			public void onMessage(final String message) {
				post(new Runnable() {
					public void run() {
						handler.onTextMessage(message);
					}
				});
			}

			@Override
			public void onMessage(ByteBuffer bytes) {
				final byte[] payload = new byte[bytes.remaining()];
				bytes.get(payload);
				post(new Runnable() {
					public void run() {
						handler.onBinaryMessage(payload);
					}
				});
			}

			@Override
			public void onClose(final int code, final String reason, boolean remote) {
				post(new Runnable() {
					public void run() {
						handler.onClose(code, reason);
					}
				});
			}

			@Override
			public void onError(Exception e) {
				// onClose follows every error that ends the link
			}
		};
		// the app sends its own heartbeat
		c.setConnectionLostTimeout(0);
		client = c;
		c.connect();
	}

	private void post(Runnable r) {
		mainHandler.post(r);
	}

	@Override
	public boolean isConnected() {
		WebSocketClient c = client;
		return c != null && c.isOpen();
	}

	@Override
	public void sendTextMessage(String payload) {
		client.send(payload);
	}

	@Override
	public void sendBinaryMessage(byte[] payload) {
		client.send(payload);
	}

	@Override
	public void disconnect() {
		WebSocketClient c = client;
		if (c != null) {
			c.close();
		}
	}
}
