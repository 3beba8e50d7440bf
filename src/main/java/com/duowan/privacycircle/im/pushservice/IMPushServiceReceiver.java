/*
 * Extends the generic push receiver so that the IM push service runs alongside the base push
 * service. Starting happens only while a login token is stored, but stopping always happens for
 * both services.
 */
package com.duowan.privacycircle.im.pushservice;

import android.content.Context;
import android.content.Intent;

import com.duowan.privacycircle.manager.AccountManager;
import com.duowan.pushservice.PushServiceReceiver;

public class IMPushServiceReceiver extends PushServiceReceiver {
	@Override
	protected void startPushService(Context context) {
		// Without a stored token, neither the base service nor the IM service is started.
		if (AccountManager.isLoggedIn(context)) {
			super.startPushService(context);
			Intent i = new Intent(context, IMPushService.class);
			i.setAction("com.duowan.pushservice.PushService.start");
			context.startService(i);
		}
	}

	@Override
	protected void stopPushService(Context context) {
		super.stopPushService(context);
		Intent i = new Intent(context, IMPushService.class);
		i.setAction("com.duowan.pushservice.PushService.stop");
		context.stopService(i);
	}
}
