/*
 * Writes debug-level lines to the platform log, either values joined into one line or a single
 * message.
 */
package com.duowan.android.base.util;

import android.util.Log;

/**
 * Debug logging under the tag "LogUtils".
 */
public class LogUtils {

	private static final String TAG = "LogUtils";

	/**
	 * Logs the values joined by ", ", e.g. log(3, "a") gives "3, a".
	 */
	public static void log(Object... values) {
		StringBuilder sb = new StringBuilder();
		// A null array logs an empty line, and each null element is appended as "null".
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				if (i > 0) {
					sb.append(", ");
				}
				sb.append(values[i]);
			}
		}
		Log.d(TAG, sb.toString());
	}

	public static void debug(String message) {
		// String.valueOf turns a null message into "null" before it reaches Log.d.
		Log.d(TAG, String.valueOf(message));
	}
}
