/*
 * Maps server error codes to string resources and scales a TextView's font to the screen.
 */
package com.duowan.privacycircle;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

public class DomainUtils {

	/**
	 * Maps a server error code to the string shown for it. Returns 0 for "0" (no error); an empty
	 * or unknown code gives unknow_errcode. The codes mean the same for every call, except -1 for
	 * fn "circle" (the circle screen, which reports a deleted circle itself): -1, nothing shown.
	 */
	public static int handleErrorCode(String fn, Context context, String errcode) {
		// A null or empty code is not "0" and matches none of the checks below, so it ends at
		// unknow_errcode.
		if ("0".equals(errcode)) {
			return 0;
		}
		// This check runs before the general table, so -1 for fn "circle" never reaches
		// unknow_errcode.
		if ("circle".equals(fn) && "-1".equals(errcode)) return -1;
		// wrong password
		if ("1001".equals(errcode)) {
			return R.string.invalid_password;
		}
		// the account (phone number) already exists
		if ("1002".equals(errcode)) {
			return R.string.phone_already_tip_pwd;
		}
		// wrong or expired verification code
		if ("1003".equals(errcode)) {
			return R.string.verify_code_wrong_tip;
		}
		// not logged in, or the session has expired
		if ("1004".equals(errcode)) {
			return R.string.session_expired;
		}
		return R.string.unknow_errcode;
	}

	/**
	 * Sizes the text of the square post view to the screen: one line holds about 16 characters
	 * whatever the screen width.
	 */
	public static void fitTextViewToScreen(Context context, TextView textView) {
		int size = Utils.getMinScreenSize(context);
		// The text size is set in raw pixels. For example, 720 from Utils.getMinScreenSize gives
		// 40 px.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size / 18f);
	}
}
