package com.duowan.privacycircle.pushservice;

import android.content.Context;

/**
 * Starts and stops the app's push connections.
 *
 * Hook: the push services are not in the build yet. When they are, start runs them (the IM
 * service im/pushservice/IMPushService with the action "com.duowan.pushservice.PushService.start",
 * as IMPushServiceReceiver does) and stopPush stops them (action "...PushService.stop").
 */
public class PushManager {

	public static void start(Context context) {
	}

	public static void stopPush(Context context) {
	}
}
