/*
 * Keeps per-activity blacklist flags in the "activity_black_list" preferences. The key is the
 * circle id followed directly by the super id; for example, circle "c7" with super id 3 gives
 * "c73".
 */
package com.duowan.privacycircle.manager;

import android.content.Context;

public class ActivityManager {

	public void setBlacklisted(Context context, String circleId, int superId) {
		context.getSharedPreferences("activity_black_list", Context.MODE_PRIVATE).edit()
				.putBoolean(circleId + superId, true).commit();
	}

	public boolean isBlacklisted(Context context, String circleId, int superId) {
		return context.getSharedPreferences("activity_black_list", Context.MODE_PRIVATE).getBoolean(
				circleId + superId, false);
	}
}
