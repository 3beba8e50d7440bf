package com.duowan.privacycircle.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.android.base.util.StringUtils;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.manager.AccountManager;
import com.duowan.privacycircle.task.HttpTask;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public abstract class VerifyCodeActivity extends BaseActivity {

	private CountDownTimer countDownTimer = new CountDownTimer(60000L, 1000L) {
		@Override
		public void onFinish() {
			countDownButton.setText(R.string.verify_code_get_tip);
			countDownButton.setTextColor(0xff55a0e5);
			countDownButton.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			countDownButton.setText(String.format(getString(R.string.verify_code_tip_sec),millisUntilFinished / 1000L));
		}
	};

	protected abstract Class getTargetActivity();

	protected abstract void onLoginResult(boolean isSetPwd, String token, String uid, String code);

	TextView countDownButton;
	private String phoneNumber;

	private EditText codeInput;

	public void countDown(View view) {
		MobclickAgent.onEvent(this, "1200_click_get_verification_code_btn");
		countDownButton.setEnabled(false);
		countDownButton.setTextColor(getResources().getColorStateList(R.color.verify_code_btn_pressed));
		countDownTimer.start();
		AccountManager accountManager = new AccountManager();
		accountManager.requestVerifyCode(phoneNumber);
	}

	protected void goSetupPassword(String code) {
		Intent intent = new Intent(this, getTargetActivity());
		intent.putExtra("com.duowan.secret.activity.SetupPasswordActivity.intent.extra.number", phoneNumber);
		intent.putExtra("com.duowan.secret.activity.SetupPasswordActivity.intent.extra.code", code);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify_code);
		
		phoneNumber = getIntent().getStringExtra("com.duowan.secret.activity.VerifyCodeActivity.intent.extra.number");
		TextView target = (TextView) findViewById(R.id.et_phone);
		target.setText(Utils.formatPhoneNumber(phoneNumber));
		codeInput = (EditText) findViewById(R.id.et_code);
		countDownButton = (TextView) findViewById(R.id.tv_get_code);
		countDownTimer.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		countDownTimer.cancel();
	}

	public void verifyCode(View view){
		MobclickAgent.onEvent(this, "1250_click_confirm_verification_code_btn");
		final String code = codeInput.getText().toString();
		// 校验验证码
		if(StringUtils.isEmpty(code) || code.length() != 6){
			Toast.makeText(this, R.string.verify_code_wrong_tip, Toast.LENGTH_SHORT).show();
		} else {
			inputMethodManager.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
			AccountManager accountMgr = new AccountManager();
			accountMgr.verifyCode(this, phoneNumber, code, new HttpTask.OnResultListener() {
				@Override
				public void onFailure(Throwable error) {
				}
				@Override
				public void onResponse(boolean isValid, String msg) {
					if (isValid) {
						try {
							JSONObject json = new JSONObject(msg);
							String token = json.optString("token");
							String uid = json.optString("uid");
							boolean isSetPwd = json.has("token");
							onLoginResult(isSetPwd, token, uid, code);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}	
	}

}
