// Stand-in for the push vendor's receiver base (com.baidu.frontia.api.FrontiaPushMessageReceiver),
// whose SDK needs the vendor's native libraries and push servers, which can't run here. The
// vendor's side is played on the device: startWork issues this install a push user id and a
// channel id (kept in the preferences file "frontia_push") and answers with a BIND broadcast;
// stopWork answers with UNBIND. A message, a notification click or a tag answer is a broadcast
// with one of the actions below and extras named after the callback's parameters. onReceive hands
// each to its callback; the app's manifest declares its receiver for these actions.
package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.List;
import java.util.UUID;

public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {

	public static final String ACTION_BIND = "com.baidu.frontia.api.BIND";
	public static final String ACTION_UNBIND = "com.baidu.frontia.api.UNBIND";
	public static final String ACTION_MESSAGE = "com.baidu.frontia.api.MESSAGE";
	public static final String ACTION_NOTIFICATION_CLICKED = "com.baidu.frontia.api.NOTIFICATION_CLICKED";
	public static final String ACTION_SET_TAGS = "com.baidu.frontia.api.SET_TAGS";
	public static final String ACTION_DEL_TAGS = "com.baidu.frontia.api.DEL_TAGS";
	public static final String ACTION_LIST_TAGS = "com.baidu.frontia.api.LIST_TAGS";

	/** Binds this install: a BIND answer with its push user id and channel id follows. */
	public static void startWork(Context context) {
		SharedPreferences sp = context.getSharedPreferences("frontia_push", 0);
		if (!sp.contains("channelId")) {
			sp.edit().putString("userId", issueId()).putString("channelId", issueId()).commit();
		}
		context.sendBroadcast(answer(context, ACTION_BIND).putExtra("appid", context.getPackageName())
				.putExtra("userId", sp.getString("userId", null))
				.putExtra("channelId", sp.getString("channelId", null)));
	}

	/** Unbinds this install: an UNBIND answer follows. */
	public static void stopWork(Context context) {
		context.sendBroadcast(answer(context, ACTION_UNBIND));
	}

	private static String issueId() {
		return String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
	}

	private static Intent answer(Context context, String action) {
		return new Intent(action).setPackage(context.getPackageName()).putExtra("errorCode", 0)
				.putExtra("requestId", UUID.randomUUID().toString());
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		int errorCode = intent.getIntExtra("errorCode", 0);
		String requestId = intent.getStringExtra("requestId");
		if (ACTION_BIND.equals(action)) {
			onBind(context, errorCode, intent.getStringExtra("appid"), intent.getStringExtra("userId"),
					intent.getStringExtra("channelId"), requestId);
		} else if (ACTION_UNBIND.equals(action)) {
			onUnbind(context, errorCode, requestId);
		} else if (ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra("message"), intent.getStringExtra("customContentString"));
		} else if (ACTION_NOTIFICATION_CLICKED.equals(action)) {
			onNotificationClicked(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
					intent.getStringExtra("customContentString"));
		} else if (ACTION_SET_TAGS.equals(action)) {
			onSetTags(context, errorCode, intent.getStringArrayListExtra("successTags"),
					intent.getStringArrayListExtra("failTags"), requestId);
		} else if (ACTION_DEL_TAGS.equals(action)) {
			onDelTags(context, errorCode, intent.getStringArrayListExtra("successTags"),
					intent.getStringArrayListExtra("failTags"), requestId);
		} else if (ACTION_LIST_TAGS.equals(action)) {
			onListTags(context, errorCode, intent.getStringArrayListExtra("tags"), requestId);
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);

	public abstract void onSetTags(Context context, int errorCode, List sucessTags, List failTags, String requestId);

	public abstract void onDelTags(Context context, int errorCode, List sucessTags, List failTags, String requestId);

	public abstract void onListTags(Context context, int errorCode, List tags, String requestId);
}
