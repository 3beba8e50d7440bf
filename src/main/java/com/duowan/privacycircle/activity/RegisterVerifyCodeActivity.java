package com.duowan.privacycircle.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.duowan.privacycircle.R;
import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.activity.base.VerifyCodeActivity;
import com.duowan.privacycircle.manager.AccountManager;
import com.duowan.privacycircle.view.CircleAlertDialog;

public class RegisterVerifyCodeActivity extends VerifyCodeActivity {

	/**
	 * The positive button is labelled cancel and only closes the dialog. The negative button,
	 * labelled OK, logs in.
	 */
	private void showRegisterConfirmDialog(final String phoneNumber,
			final String verifyCode) {
		final CircleAlertDialog dialog = new CircleAlertDialog(this);
		dialog.setTitle(R.string.dialog_register_confirm_msg);
		dialog.setMessage(R.string.dialog_register_confirm_hint);
		dialog.setPositiveButton(R.string.dialog_cancel, null);
		dialog.setNegativeButton(R.string.dialog_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						login(phoneNumber, verifyCode);
					}
				});
		dialog.show();
	}

	/**
	 * Saves the login, sends the finish broadcast, then opens the main screen.
	 */
	final void login(String phoneNumber, String verifyCode) {
		new AccountManager().saveLoginInfo(this, phoneNumber, verifyCode);
		Utils.sendFinishBroadcast(this);
		startActivity(new Intent(this, SlidingMainActivity.class));
	}

	@Override
	protected void onLoginResult(boolean status, String phoneNumber,
			String verifyCode, String msg) {
		// On true, the user confirms before login. On false, msg is passed on to password setup.
		if (status) {
			showRegisterConfirmDialog(phoneNumber, verifyCode);
		} else {
			goSetupPassword(msg);
		}
	}

	@Override
	protected Class getTargetActivity() {
		return RegisterSetupPwdActivity.class;
	}
}
