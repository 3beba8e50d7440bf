/*
 * Final reset step: the phone, new password and code go to AccountManager.resetPassword, and a
 * LoginResultHandler bound to this activity handles the reply.
 */
package com.duowan.privacycircle.activity;

import com.duowan.privacycircle.activity.base.SetupPwdActivity;
import com.duowan.privacycircle.manager.AccountManager;

public class ForgetPwdSetupPwdActivity extends SetupPwdActivity {

    @Override
    protected void onSetupPassword(String phone, String password, String code) {
        new AccountManager().resetPassword(this, phone, password, code, new AccountManager.LoginResultHandler(this));
    }
}
