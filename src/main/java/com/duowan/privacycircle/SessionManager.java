/*
 * Forwards each call to the matching Utils function, so callers use session-style names while the
 * data stays wherever Utils keeps it. Nothing is held or cached here, and every call reads or
 * writes the stored values directly.
 */
package com.duowan.privacycircle;

import android.content.Context;

/**
 * The push binding kept on this device, under the names the push receiver uses: each is Utils's
 * bind-info function or the notification switch.
 */
public class SessionManager {

	public static void saveSession(Context context, String userId, String channelId, boolean bound) {
		Utils.saveBindInfo(context, userId, channelId, bound);
	}

	/** { push userId, channelId }. */
	public static String[] getSavedSession(Context context) {
		return Utils.getBindInfo(context);
	}

	public static boolean isNotificationMuted(Context context) {
		return Utils.isNotificationOff(context);
	}

	/** Whether a push binding is saved (not whether a user is logged in). */
	public static boolean isLoggedIn(Context context) {
		return Utils.isBound(context);
	}
}
