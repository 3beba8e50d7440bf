/*
 * Registration step that asks for a code, shows the agreement, and continues to
 * RegisterVerifyCodeActivity.
 */
package com.duowan.privacycircle.activity;

import com.duowan.privacycircle.activity.base.GetCodeActivity;

public class RegisterGetCodeActivity extends GetCodeActivity {

	@Override
	protected boolean isAgreementVisible() {
		return true;
	}

	@Override
	protected Class getTargetActivity() {
		return RegisterVerifyCodeActivity.class;
	}
}
