/*
 * Picks the failure text for a list that did not load, based on connectivity and the exception
 * type.
 */
package com.duowan.privacycircle;

import android.content.Context;

import com.duowan.android.base.util.NetworkUtils;

import java.net.SocketTimeoutException;

public class ErrorMessage {

	/**
	 * The text shown in place of a list that failed to load: offline, a server timeout, or any
	 * other failure.
	 */
	public static String getErrorMessage(Context context, Throwable e) {
		// Connectivity is checked first, so a timeout while offline still shows
		// network_unavailable.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			return context.getString(R.string.network_unavailable);
		}
		if (e instanceof SocketTimeoutException) {
			return context.getString(R.string.server_timeout);
		}
		// A null e or any other exception type ends here.
		return context.getString(R.string.load_failed);
	}
}
