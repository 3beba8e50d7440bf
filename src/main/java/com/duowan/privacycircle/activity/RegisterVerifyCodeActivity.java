/*
 * Handles the verified registration code. When the account already has a password, a confirm
 * dialog logs in with the returned token and uid. Otherwise the code is passed on to
 * RegisterSetupPwdActivity.
 */
package com.duowan.privacycircle.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.duowan.privacycircle.R;
import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.activity.base.VerifyCodeActivity;
import com.duowan.privacycircle.manager.AccountManager;
import com.duowan.privacycircle.view.CircleAlertDialog;

public class RegisterVerifyCodeActivity extends VerifyCodeActivity {

	private void showRegisterConfirmDialog(final String token,
			final String uid) {
		final CircleAlertDialog dialog = new CircleAlertDialog(this);
		dialog.setTitle(R.string.dialog_register_confirm_msg);
		dialog.setMessage(R.string.dialog_register_confirm_hint);
		// The button with the cancel label has no listener; the one with the OK label, set through
		// setNegativeButton, performs the login.
		dialog.setPositiveButton(R.string.dialog_cancel, null);
		dialog.setNegativeButton(R.string.dialog_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						login(token, uid);
					}
				});
		dialog.show();
	}

	/**
	 * Saves the token and uid, sends the finish broadcast, then opens the main screen.
	 */
	final void login(String token, String uid) {
		new AccountManager().saveLoginInfo(this, token, uid);
		Utils.sendFinishBroadcast(this);
		startActivity(new Intent(this, SlidingMainActivity.class));
	}

	@Override
	protected void onLoginResult(boolean isSetPwd, String token,
			String uid, String code) {
		// On true, the user confirms before login. On false, code is passed on to password setup.
		if (isSetPwd) {
			showRegisterConfirmDialog(token, uid);
		} else {
			goSetupPassword(code);
		}
	}

	@Override
	protected Class getTargetActivity() {
		return RegisterSetupPwdActivity.class;
	}
}
