/*
 * Two static switches that always act on both push channels together: the vendor push through
 * FrontiaPushMessageReceiver, and the IM service through startService with a start or stop action.
 * Stopping also uses startService because Android delivers the intent to the service as a command,
 * and the service reacts to its action.
 */
package com.duowan.privacycircle.pushservice;

import android.content.Context;
import android.content.Intent;

import com.duowan.privacycircle.im.pushservice.IMPushService;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;

/**
 * Starts and stops the app's push connections: the push vendor's (post and notice pushes) and the
 * IM service im/pushservice/IMPushService, with the actions IMPushServiceReceiver uses. Started, the
 * IM service stays up in the background (and connects once a token is stored); the stop action
 * closes its socket and stops it.
 */
public class PushManager {

	public static void start(Context context) {
		FrontiaPushMessageReceiver.startWork(context); // push vendor: bind, BaiduPushMessageReceiver.onBind
		Intent service = new Intent(context, IMPushService.class);
		service.setAction("com.duowan.pushservice.PushService.start");
		context.startService(service);
	}

	public static void stopPush(Context context) {
		FrontiaPushMessageReceiver.stopWork(context); // push vendor: unbind, BaiduPushMessageReceiver.onUnbind
		Intent service = new Intent(context, IMPushService.class);
		service.setAction("com.duowan.pushservice.PushService.stop");
		context.startService(service);
	}
}
