/*
 * Final registration step: the phone number, password and code from SetupPwdActivity are sent to
 * AccountManager.register, and the result goes to a LoginResultHandler.
 */
package com.duowan.privacycircle.activity;

import com.duowan.privacycircle.activity.base.SetupPwdActivity;
import com.duowan.privacycircle.manager.AccountManager;

public class RegisterSetupPwdActivity extends SetupPwdActivity {

	@Override
	protected void onSetupPassword(String phoneNumber, String password,
			String code) {
		new AccountManager().register(this, phoneNumber, password, code,
				new AccountManager.LoginResultHandler(this));
	}
}
