package com.duowan.privacycircle.activity;

import com.duowan.privacycircle.activity.base.VerifyCodeActivity;

public class ForgetPwdVerifyCodeActivity extends VerifyCodeActivity {

    /**
     * isSetPwd, token and uid are ignored; only code is carried on to the password-setup step.
     */
    @Override
    protected void onLoginResult(boolean isSetPwd, String token, String uid, String code) {
        goSetupPassword(code);
    }

    @Override
    protected Class getTargetActivity() {
        return ForgetPwdSetupPwdActivity.class;
    }
}
