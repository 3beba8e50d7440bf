// Stand-in for the Weibo SDK's logger (com.sina.weibo.sdk.utils.LogUtil): e(tag, message) logs an
// error.
package com.sina.weibo.sdk.utils;

import android.util.Log;

public class LogUtil {

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}
}
