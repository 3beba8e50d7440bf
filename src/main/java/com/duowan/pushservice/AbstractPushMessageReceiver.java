package com.duowan.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractPushMessageReceiver extends BroadcastReceiver {

	/**
	 * The service's simple class name is the tag, so receiver and service log under one tag.
	 */
	private String logTag = PushService.class.getSimpleName();

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (intent == null) {
			return;
		}
		final String action = intent.getAction();
		if (TextUtils.isEmpty(action)) {
			return;
		}
		final String channel = intent.getStringExtra("channel");
		if (TextUtils.isEmpty(channel)) {
			return;
		}
		Log.w(logTag, "onReceive: " + channel + " - " + action);
		final String myChannel = Uri.parse("dw_push://" + Push.getAppId(context))
				.toString();
		if (!channel.equals(myChannel)) {
			return;
		}
		if (action.equals("com.duowan.pushservice.AbstractPushMessageReceiver.MESSAGE")) {
			final String message = intent.getStringExtra("message");
			if (!TextUtils.isEmpty(message)) {
				final String jsonString = message.trim();
				// Only a trimmed payload shaped like a JSON object is parsed; any other text is
				// ignored.
				if (jsonString.startsWith("{") && jsonString.endsWith("}")) {
					try {
						final JSONObject json = new JSONObject(jsonString);
						// Example:
						// {"code":"message","responseMessageList":[{"content":"hi","custom":"x"}]}
						// gives one onPushMessage(context, "hi", "x").
						if (json.has("code")
								&& json.getString("code").equals("message")
								&& json.has("responseMessageList")) {
							final JSONArray msgList = json
									.getJSONArray("responseMessageList");
							// A message missing "content" or "custom" is skipped; the rest of the
							// list is still delivered.
							for (int i = 0; i < msgList.length(); i++) {
								final JSONObject msg = msgList.getJSONObject(i);
								if (!msg.has("content") || !msg.has("custom")) continue;
								this.onPushMessage(context,
										msg.getString("content"),
										msg.getString("custom"));
							}
						}
					} catch (JSONException e) {
						// Malformed JSON or a field of the wrong type ends the loop; entries
						// already delivered stay delivered.
						e.printStackTrace();
					}
				}
			}
		} else if (action.equals("com.duowan.pushservice.AbstractPushMessageReceiver.RECEIVE")) {
			final String type = intent.getStringExtra("type");
			if (TextUtils.isEmpty(type)) {
				return;
			}
			final String osType = intent.getStringExtra("os");
			final String appId = intent.getStringExtra("appid");
			final String userId = intent.getStringExtra("userId");
			// Types other than bind and unbind are ignored.
			if (type.equals("bind")) {
				// errorCode is always 0 here, and the userId extra is passed as deviceToken.
				this.onBind(context, 0, osType, appId, userId, null, null);
			} else if (type.equals("unbind")) {
				this.onUnbind(context, 0, osType, appId, userId, null);
			}
		}
	}

	/**
	 * Called when the service reports an open connection; contentType and content are always null
	 * from onReceive.
	 */
	public abstract void onBind(Context context, int errorCode, String osType,
			String appId, String deviceToken, String contentType,
			String content);

	public abstract void onUnbind(Context context, int errorCode,
			String osType, String appId, String deviceToken, String content);

	/**
	 * Called once per list entry, in list order, with its content and custom strings.
	 */
	public abstract void onPushMessage(Context context, String message,
			String custom);

}
