/*
 * Classifies a request failure as a network error by whether the Throwable is an IOException or a
 * subclass of it.
 */
package com.duowan.android.base.net;

import java.io.IOException;

public class VolleyErrorHelper {

	/**
	 * True when the request failed in the network (no connection, timeout, a broken transfer);
	 * false for null or any other failure.
	 */
	public static boolean isNetworkError(Throwable t) {
		return t instanceof IOException;
	}
}
