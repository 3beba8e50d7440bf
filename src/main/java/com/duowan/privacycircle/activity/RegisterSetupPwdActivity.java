package com.duowan.privacycircle.activity;

import com.duowan.privacycircle.activity.base.SetupPwdActivity;
import com.duowan.privacycircle.manager.AccountManager;

public class RegisterSetupPwdActivity extends SetupPwdActivity {

	/**
	 * Registers with phone, code and password. LoginResultHandler handles the outcome.
	 */
	@Override
	protected void onSetupPassword(String phoneNumber, String verifyCode,
			String password) {
		new AccountManager().register(this, phoneNumber, verifyCode, password,
				new AccountManager.LoginResultHandler(this));
	}
}
