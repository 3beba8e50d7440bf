package com.duowan.privacycircle.activity;

import com.duowan.privacycircle.activity.base.VerifyCodeActivity;

public class ForgetPwdVerifyCodeActivity extends VerifyCodeActivity {

    /**
     * succ is ignored; only resetToken is carried on to the password-setup step.
     */
    @Override
    protected void onLoginResult(boolean succ, String phone, String verifyCode, String resetToken) {
        goSetupPassword(resetToken);
    }

    @Override
    protected Class getTargetActivity() {
        return ForgetPwdSetupPwdActivity.class;
    }
}
