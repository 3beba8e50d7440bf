/*
 * Logs a message at info level under the tag "Logger", with a null message written as "null".
 */
package com.duowan.android.base.util;

import android.util.Log;

public class Logger {

	public static void log(String message) {
		Log.i("Logger", String.valueOf(message));
	}
}
