/*
 * Stores push settings in the private DW_PUSH preferences: the app id, the server URL and an
 * enable flag. Readers fall back to null, a default ws URL and true.
 */
package com.duowan.pushservice;

import android.content.Context;

public class Push {

	public static String getAppId(final Context context) {
		return context.getSharedPreferences("DW_PUSH", Context.MODE_PRIVATE).getString(
				"appId", null);
	}

	public static void saveConfig(final Context context, final String appId,
			final String server) {
		// commit writes both values together and blocks until they are stored.
		context.getSharedPreferences("DW_PUSH", Context.MODE_PRIVATE).edit()
				.putString("appId", appId).putString("server", server).commit();
	}

	public static String getServer(final Context context) {
		return context.getSharedPreferences("DW_PUSH", Context.MODE_PRIVATE).getString(
				"server", "ws://push.example");
	}

	public static boolean isEnabled(final Context context) {
		return context.getSharedPreferences("DW_PUSH", Context.MODE_PRIVATE).getBoolean("enable", true);
	}

}
