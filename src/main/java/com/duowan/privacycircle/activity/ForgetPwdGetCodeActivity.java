/*
 * Code-request screen for resetting a password: it moves on to ForgetPwdVerifyCodeActivity and
 * hides the agreement.
 */
package com.duowan.privacycircle.activity;

import com.duowan.privacycircle.activity.base.GetCodeActivity;

public class ForgetPwdGetCodeActivity extends GetCodeActivity {

    @Override
    protected Class getTargetActivity() {
        return ForgetPwdVerifyCodeActivity.class;
    }

    @Override
    protected boolean isAgreementVisible() {
        return false;
    }
}
