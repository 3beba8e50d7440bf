/*
 * Handles the confirm button of the session-expired dialog. It re-enables the login prompt,
 * finishes open screens, and reopens MainActivity in a new task with the activities above it
 * cleared.
 */
package com.duowan.privacycircle.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.activity.MainActivity;

class LogoutClickListener implements DialogInterface.OnClickListener {
	private final Context context;
	final AccountManager manager;

	LogoutClickListener(AccountManager manager, Context context) {
		this.manager = manager;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Restores the flag that onSessionExpired clears when the session ends while the app is in
		// the background.
		AccountManager.loginPromptEnabled = true;

		Utils.sendFinishBroadcast(context);
		Intent intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
