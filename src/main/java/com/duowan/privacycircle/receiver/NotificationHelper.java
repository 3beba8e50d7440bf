/*
 * Builds and cancels the app's notifications. Text keys are turned into numeric ids by
 * BaiduPushMessageReceiver, so showing and cancelling agree on the id of a post or chat. Chat
 * notifications open IMPrivacyChatActivity with the receiver, post and comment ids as extras.
 */
package com.duowan.privacycircle.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.duowan.privacycircle.R;
import com.duowan.privacycircle.activity.IMPrivacyChatActivity;

/**
 * Shows and cancels the app's notifications. Each notification id is derived from a text key, so
 * the same key always names the same notification: a post's id, or uid+""+postsId for a chat.
 */
public class NotificationHelper {

	/**
	 * The id BaiduPushMessageReceiver gives a notification key (it holds the logic).
	 */
	static int notificationId(String key) {
		return BaiduPushMessageReceiver.notificationId(key);
	}

	public static void cancelAll(Context context) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// This clears every notification the app posted, not only the ones keyed here.
		manager.cancelAll();
	}

	/**
	 * Cancels the notification of a post.
	 */
	public static void cancelNotification(Context context, long secretId) {
		// A post's key is its decimal id, so id 42 maps to key "42".
		cancelNotification(context, String.valueOf(secretId));
	}

	public static void cancelNotification(Context context, String key) {
		BaiduPushMessageReceiver.cancelNotification(context, key);
	}

	/**
	 * A notification for new chat messages from uid about post postsId; a tap opens that chat. A
	 * later message of the same chat replaces it.
	 */
	public static void showMessageNotification(Context context, long uid, long postsId,
			long commentId, String text) {
		// The title is the app's label followed by "有新的消息" ("has new messages").
		String title = String.format("%s有新的消息",
				context.getApplicationInfo().loadLabel(context.getPackageManager()));
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setAutoCancel(true);
		builder.setContentTitle(title).setTicker(text).setContentText(text)
				.setSmallIcon(R.drawable.ic_logo);

		Intent intent = new Intent(context, IMPrivacyChatActivity.class);
		// NEW_TASK is needed because the context may not be an Activity. CLEAR_TOP brings an
		// existing chat screen forward instead of stacking another one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		// A unique data Uri keeps each chat's PendingIntent (and its extras) apart.
		intent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
		intent.putExtra("receiver", uid);
		intent.putExtra("postsId", postsId);
		intent.putExtra("commentId", commentId);
		// Every chat uses request code 0, so the data Uri set above is what tells the
		// PendingIntents apart. FLAG_UPDATE_CURRENT refreshes the extras when a matching one
		// already exists.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(contentIntent);

		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The key is uid's digits followed by postsId's digits. For example, uid 12 and postsId
		// 345 give "12345".
		manager.notify(notificationId(uid + "" + postsId), builder.build());
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			// The device vibrates for 500 ms on every message shown.
			vibrator.vibrate(500L);
		}
	}
}
