/*
 * Asks ActivityManager for the running processes and reports whether the one named exactly like
 * the app's package is in the foreground.
 */
package com.duowan.android.base.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ApplicationUtils {

	/**
	 * True when the app's own process is in the foreground.
	 */
	public static boolean isAppInForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// A missing service or a null process list counts as not in the foreground.
		if (processes == null) {
			return false;
		}
		String packageName = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// Only the process whose name equals the package name is checked. Processes with
			// suffixed names such as "pkg:remote" never match.
			if (packageName.equals(process.processName)) {
				return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}
}
