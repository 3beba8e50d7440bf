/*
 * Login form: checks the phone number, then the password, showing a toast and stopping at the
 * first one that fails. It then hides the keyboard and passes the credentials to a new
 * AccountManager, with a LoginResultHandler bound to this activity. Both public methods take a
 * View, the signature a layout onClick attribute requires.
 */
package com.duowan.privacycircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.duowan.privacycircle.R;
import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.activity.base.BaseActivity;
import com.duowan.privacycircle.manager.AccountManager;
import com.duowan.privacycircle.manager.AccountManager.LoginResultHandler;
import com.umeng.analytics.MobclickAgent;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {

	@Override
	protected int getBackButtonIcon() {
		return R.drawable.bt_back;
	}
	
	private EditText phoneEdit;
	private EditText passwordEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		phoneEdit = (EditText)findViewById(R.id.phone);
		passwordEdit = (EditText)findViewById(R.id.password);
	}
	
	public void forgotPwd(View v) {
		// Logs the analytics event before leaving for the reset screen.
		MobclickAgent.onEvent(this, "1255_click_forget_password_btn");
		
		Intent intent = new Intent(this, ForgetPwdGetCodeActivity.class);
		startActivity(intent);
	}
	
	public void login(View v) {
		MobclickAgent.onEvent(this, "1100_click_login_btn");
		
		String phone = phoneEdit.getText().toString();
		String pwd = passwordEdit.getText().toString();

		// The phone is checked first, so with both fields invalid only the phone toast appears.
		if (!Utils.isPhoneNumber(phone)) {
			Utils.showToast(this, R.string.invalid_phone);
			return;
		}
		
		if (!Utils.isValidPassword(pwd)) {
			Utils.showToast(this, R.string.invalid_password);
			return;
		}
		
		// inputMethodManager comes from BaseActivity.
		inputMethodManager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
		
		AccountManager manager = new AccountManager();
		manager.login(this, phone, pwd, new LoginResultHandler(this));
	}
}
