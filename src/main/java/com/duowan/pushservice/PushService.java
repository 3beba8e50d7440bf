/*
 * Keeps a WebSocket connection to the configured push server alive and relays what arrives as
 * broadcasts inside this app. connect builds the URL from the stored settings and the device id,
 * restarts a heartbeat executor and opens the socket. The socket handler resets the missed-beat
 * count on every event and clears the connecting flag on open and close. It forwards text as a
 * MESSAGE broadcast and a successful open as a bind RECEIVE broadcast. The connecting and
 * missedHeartbeats fields are shared by the caller, the heartbeat thread and the socket callbacks.
 * A stop action sends unbind, disconnects and stops the service.
 */
package com.duowan.pushservice;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.duowan.android.base.util.NetworkUtils;

import de.tavendo.autobahn.WebSocket;
import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketConnectionHandler;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketOptions;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PushService extends Service {
	static final String TAG = PushService.class.getSimpleName();

	/**
	 * One connection object serves the service's whole lifetime; every connect reuses it.
	 */
	final protected WebSocket webSocket = new WebSocketConnection();
	/**
	 * Counts pings sent since the last frame arrived; reaching 3 forces a disconnect.
	 */
	protected volatile int missedHeartbeats;
	/**
	 * Set just before a connect attempt and cleared by onOpen, onClose or a WebSocketException;
	 * while set, further connect calls return at once.
	 */
	volatile boolean connecting;
	private ScheduledExecutorService heartbeatExecutor;

	/**
	 * The extras are the ones AbstractPushMessageReceiver reads, and setPackage limits delivery to
	 * this app's own package.
	 */
	private void sendReceiveBroadcast(final String type) {
		final Context context = this.getApplicationContext();
		final String appId = Push.getAppId(context);
		final Intent intent = new Intent(
				"com.duowan.pushservice.AbstractPushMessageReceiver.RECEIVE");
		intent.putExtra("channel", Uri.parse("dw_push://" + appId)
				.toString());
		intent.putExtra("type", type);
		intent.putExtra("os", "adr");
		intent.putExtra("appid", appId);
		intent.putExtra("userId", DeviceUtils.getDeviceId3(context));
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * shutdown stops future runs but lets a heartbeat already running finish.
	 */
	private void stopHeartbeat() {
		if (this.heartbeatExecutor != null
				&& !this.heartbeatExecutor.isShutdown()) {
			this.heartbeatExecutor.shutdown();
		}
	}

	protected String buildConnectUrl(final Context context) {
		final String appId = Push.getAppId(context);
		final String deviceToken = DeviceUtils.getDeviceId3(context);
		final String server = Push.getServer(context);
		return TextUtils.isEmpty(server) ? null : String.format("%s/connet"
				+ "?appId=%s&osType=%s&deviceToken=%s", server, appId, "adr",
				deviceToken);
	}

	/**
	 * Synchronized because the heartbeat thread also calls it. Checks run in order: already
	 * connecting, already connected, no network, no URL.
	 */
	public synchronized void connect() {
		Log.w(TAG, "Status: Connecting... " + this.connecting + " " + this);
		if (this.connecting) {
			return;
		}
		Log.w(TAG, "Status: Connecting.... " + this.isConnected() + " "
				+ this);
		if (this.isConnected()) {
			return;
		}
		final Context context = this.getApplicationContext();
		final boolean enabled = this.isNetworkAvailable(context);
		Log.w(TAG, "Status: Connecting..... " + enabled + " " + this);
		if (!enabled) {
			return;
		}
		final String connUrl = this.buildConnectUrl(context);
		Log.w(TAG, "Status: Connecting...... to " + connUrl + " ..");
		if (connUrl == null) {
			return;
		}
		try {
			final WebSocketOptions options = new WebSocketOptions();
			options.setSocketConnectTimeout(10000);// 设置超时为10秒
			this.connecting = true;
			
			// The old executor is shut down before the new one is made, so one connect leaves only
			// one heartbeat schedule running.
			this.stopHeartbeat();
			this.heartbeatExecutor = Executors.newSingleThreadScheduledExecutor();
			// The first beat runs after 10 s, then each next beat 90 s after the previous one
			// ends.
			this.heartbeatExecutor.scheduleWithFixedDelay(new Runnable(){
				public void run() {
					PushService.this.heartbeat();
				}
			}, 10000L, 90000L, TimeUnit.MILLISECONDS);
			this.webSocket.connect(connUrl,
					new WebSocketConnectionHandler() {

						@Override
						public void onOpen() {
							PushService.this.missedHeartbeats = 0;
							PushService.this.connecting = false;
							Log.w(TAG, "Status: Connected " + connUrl);
							PushService.this.onConnected();
						}

						@Override
						public void onClose(int code, String reason) {
							PushService.this.missedHeartbeats = 0;
							PushService.this.connecting = false;
							Log.w(TAG, String.format(
									"Status: Connection lost %s (%d, %s)  ",
									connUrl, code, reason));
							PushService.this.onConnectionLost(code, reason);
						}

						@Override
						public void onTextMessage(String payload) {
							PushService.this.missedHeartbeats = 0;
							if (payload != null) {
								Log.w(TAG, "Status: onTextMessage: " + payload);
							}
							PushService.this.onTextMessage(payload);
						}

						@Override
						public void onBinaryMessage(byte[] payload) {
							PushService.this.missedHeartbeats = 0;
							if (payload != null) {
								Log.w(TAG, "Status: onBinaryMessage: length "
										+ payload.length);
							}
							PushService.this.onBinaryMessage(payload);
						}
						
					}, options);
		} catch (final WebSocketException e) {
			Log.d(TAG, e.toString());
			this.missedHeartbeats = 0;
			this.connecting = false;
			// heart beat will try do to the connect later
		}
	}

	/**
	 * Empty hook for subclasses; reconnecting is left to the heartbeat.
	 */
	protected void onConnectionLost(final int code, final String reason) {
	}

	/**
	 * Forwards the raw payload unparsed; the receiver does the channel check and the JSON parsing.
	 */
	protected void onTextMessage(final String payload) {
		final Context context = this.getApplicationContext();
		final Intent intent = new Intent(
				"com.duowan.pushservice.AbstractPushMessageReceiver.MESSAGE");
		intent.putExtra("channel", Uri.parse("dw_push://" + Push.getAppId(context))
				.toString());
		intent.putExtra("message", payload);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
		Log.w(TAG, "send: com.duowan.pushservice.AbstractPushMessageReceiver.MESSAGE");
	}

	protected void onBinaryMessage(final byte[] payload) {
	}

	public boolean isConnected() {
		return this.webSocket != null && this.webSocket.isConnected();
	}

	protected boolean isNetworkAvailable(final Context context) {
		return NetworkUtils.isNetworkAvailable(context);
	}

	protected void onConnected() {
		this.sendReceiveBroadcast("bind");
		Log.w(TAG, "send: com.duowan.pushservice.AbstractPushMessageReceiver.RECEIVE");
	}

	/**
	 * Each ping raises the count and any received frame resets it to 0. Example: three pings with
	 * no frame in between take the count to 1, 2 and then 3, which resets it and disconnects. A
	 * failed send also disconnects.
	 */
	public void heartbeat() {
		if (this.isConnected()) {
			try {
				this.webSocket.sendTextMessage("p");
				this.missedHeartbeats++;
				if (this.missedHeartbeats >= 3) {
					missedHeartbeats = 0;
					this.webSocket.disconnect();
				}
			} catch (final Throwable e) {
				this.webSocket.disconnect();
				e.printStackTrace();
				missedHeartbeats = 0;
			}
			// Reconnects in the same beat when the send failed or the count reached 3.
			try {
				if (!this.webSocket.isConnected()) {
					this.connect();
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
		} else {
			this.connect();
		}
		Log.w(TAG, this + " heartbeat " + System.currentTimeMillis());
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.w(TAG, this + " onCreate ");
		// The flag is cleared before the first attempt, so that connect is not skipped.
		this.connecting = false;
		this.connect();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.w(TAG, this + " onDestroy ");
		// A socket still connecting is disconnected too, so it does not open after the service is
		// gone.
		if (this.isConnected() || this.connecting) {
			this.webSocket.disconnect();
		}
		this.connecting = false;
		this.stopHeartbeat();
	}

	/**
	 * START_STICKY lets the system recreate the service after it is killed; that restart may bring
	 * a null intent, which skips to the return, while onCreate has already called connect.
	 */
	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(final Intent intent, final int flags,
			final int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			Log.w(TAG, this + " action " + action);
			// Any action other than stop, including the start action, just calls connect, which
			// returns early if a connection is open or being opened.
			if (action != null) {
				if (action.equals("com.duowan.pushservice.PushService.stop")) {
					// unbind is broadcast first, whether or not a connection exists.
					this.sendReceiveBroadcast("unbind");
					if (this.isConnected()) {
						try {
							this.webSocket.disconnect();
						} catch (final Exception e) {
							e.printStackTrace();
						}
					}
					this.stopHeartbeat();
					this.stopSelf();
				} else {
					this.connect();
				}
			}
		}
		return START_STICKY;
	}

}
