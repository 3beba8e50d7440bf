/*
 * Sends a user's push bind or unbind for a push channel to the app's server through
 * SecretServerApi.bindMsg, using a new api object on each call. pushState is a shared static flag.
 */
package com.duowan.privacycircle.net.api;

import android.content.Context;

import com.duowan.privacycircle.task.api.SecretServerApi;

/**
 * Tells the app's server about this device's push binding (bindMsg).
 */
public class PushRegistrar {

	/**
	 * Set to 1 when a system push message arrives.
	 */
	public static int pushState;

	/**
	 * key is PushConfig.BIND or UNBIND's key. Sent only while a user is logged in.
	 */
	public void registerPush(Context context, String userId, String channelId, int key) {
		new SecretServerApi().bindMsg(context, userId, channelId, key);
	}
}
