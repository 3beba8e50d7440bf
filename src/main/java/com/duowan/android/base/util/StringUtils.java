/*
 * A null-safe emptiness check. A whitespace-only string such as " " counts as non-empty.
 */
package com.duowan.android.base.util;

public class StringUtils {

	/**
	 * True for null or "".
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
