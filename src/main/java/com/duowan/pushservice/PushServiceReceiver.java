/*
 * Starts or stops PushService in response to broadcasts. Boot, connectivity change, package
 * replaced and its own START action start the service when push is enabled. Any other non-empty
 * action sends the stop action. An intent that carries an appId extra acts only if that extra
 * equals the stored app id.
 */
package com.duowan.pushservice;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

@SuppressLint("NewApi")
public class PushServiceReceiver extends BroadcastReceiver {
	
	protected void startPushService(final Context context) {
		final boolean enabled = Push.isEnabled(context);
		Log.i("Push", Push.getAppId(context) + ": "
				+ enabled);
		if (enabled) {
			// The start action reaches onStartCommand, which calls connect.
			final Intent service = new Intent(context, PushService.class);
			service.setAction("com.duowan.pushservice.PushService.start");
			context.startService(service);
		}
	}

	protected void stopPushService(final Context context) {
		// Stopping goes through startService with the stop action, so the service can send unbind
		// and then call stopSelf.
		final Intent service = new Intent(context, PushService.class);
		service.setAction("com.duowan.pushservice.PushService.stop");
		context.startService(service);
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (null == intent) {
			return;
		}
		String appId;
		try {
			// An appId extra must equal the stored one. System broadcasts (boot, connectivity,
			// package replaced) carry none and pass.
			appId = intent.getStringExtra("appId");
			if (appId != null && !appId.equals(Push.getAppId(context))) {
				return;
			}
		} catch (final Exception e) {
			return;
		}
		// An empty appId extra is rejected even when it equals the stored app id.
		if ("".equals(appId)) {
			return;
		}
		final String action = intent.getAction();
		Log.i("Push", appId	+ ": "+ action);
		if (TextUtils.isEmpty(action)) {
			return;
		}
		// A connectivity change also starts the service when the network is lost; connect then
		// returns early because no network is available.
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)
				|| ConnectivityManager.CONNECTIVITY_ACTION.equals(action)
				|| "com.duowan.pushservice.PushServiceReceiver.START".equals(action)
				|| "android.intent.action.PACKAGE_REPLACED".equals(action)) {
			this.startPushService(context);
		} else {
			this.stopPushService(context);
		}
	}

}
