package com.duowan.privacycircle.activity.base;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.android.base.util.StringUtils;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.Utils;
import com.umeng.analytics.MobclickAgent;

public abstract class SetupPwdActivity extends BaseActivity {
	protected abstract void onSetupPassword(String phoneNumber,String password,String code);
	private String phoneNumber;
	private String code;
	private EditText passwordInput;
	private EditText confirmInput;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_pwd);
		
		phoneNumber = getIntent().getStringExtra("com.duowan.secret.activity.SetupPasswordActivity.intent.extra.number");
		code = getIntent().getStringExtra("com.duowan.secret.activity.SetupPasswordActivity.intent.extra.code");
		((TextView) findViewById(R.id.phone)).setText(String.format(getString(R.string.phone_already_tip_pwd), phoneNumber));
		
		passwordInput = (EditText) findViewById(R.id.et_password);
		confirmInput = (EditText) findViewById(R.id.et_confirm);

		setActionBarRightButton(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setupPwd(view);
			}
		});

	}

	public void setupPwd(View view){
		MobclickAgent.onEvent(this, "1300_click_setup_passwork");
		String password = passwordInput.getText().toString();
		String confirm = confirmInput.getText().toString();
		if(StringUtils.isEmpty(password) || StringUtils.isEmpty(confirm) || !Utils.isValidPassword(password)){
			// 新密码不能为空
			Toast.makeText(this,R.string.wrong_new_pwd_tip, Toast.LENGTH_SHORT).show();
		}else{
			if(!password.equals(confirm)){ 
				Toast.makeText(this,R.string.not_equal_pwd_tip, Toast.LENGTH_SHORT).show();
			} else{
				inputMethodManager.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
				onSetupPassword(phoneNumber, password, code);
			}
		}
	}

}
