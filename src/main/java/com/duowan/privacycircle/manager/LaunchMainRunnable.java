/*
 * Opens MainActivity from the delayed post in logoutAndRedirect. NEW_TASK is needed because that
 * context is the application context, and CLEAR_TOP drops any activities above an existing
 * MainActivity.
 */
package com.duowan.privacycircle.manager;

import android.content.Context;
import android.content.Intent;

import com.duowan.privacycircle.activity.MainActivity;

class LaunchMainRunnable implements Runnable {
	private final Context context;

	LaunchMainRunnable(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		Intent intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
