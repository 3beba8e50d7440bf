package com.duowan.privacycircle.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.duowan.android.base.util.NetworkUtils;
import com.duowan.android.base.util.StringUtils;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.activity.WebViewActivity;
import com.duowan.privacycircle.manager.AccountManager;
import com.umeng.analytics.MobclickAgent;

public abstract class GetCodeActivity extends BaseActivity {

	protected abstract Class getTargetActivity();

	protected abstract boolean isAgreementVisible();

	public static void addClickableSpan(TextView textView, String keyword, ClickSpan.OnClickListener listener) {
		CharSequence charSequence = textView.getText();
		String text = charSequence.toString();
		ClickSpan span = new ClickSpan(listener);
		int start = text.indexOf(keyword);
		int end = start + keyword.length();
		if (start != -1) {
			if (charSequence instanceof Spannable) {
				Spannable spannable = (Spannable) charSequence;
				spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				SpannableString spannableString = SpannableString.valueOf(charSequence);
				spannableString.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				textView.setText(spannableString);
			}
			MovementMethod movementMethod = textView.getMovementMethod();
			if (movementMethod == null || !(movementMethod instanceof LinkMovementMethod))
				textView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	public void goVerifyCode(View view) {
		MobclickAgent.onEvent(this, "1200_click_get_verification_code_btn");
		if (!NetworkUtils.isNetworkAvailable(this)){
			Utils.showToast(this, R.string.network_unavailable);
		}else{
			String number = ((EditText) findViewById(R.id.et_phone)).getText().toString().trim();
			if (StringUtils.isEmpty(number) || !Utils.isPhoneNumber(number)) {
				// 电话号码有误
				Utils.showToast(this, R.string.wrong_phone_tip);
			} else {
				AccountManager accountManager = new AccountManager();
				accountManager.requestVerifyCode(number);
				Intent intent = new Intent(this, getTargetActivity());
				intent.putExtra("com.duowan.secret.activity.VerifyCodeActivity.intent.extra.number", number);
				startActivity(intent);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_code);
		initProtocol();
	}
	
	private void initProtocol() {
		TextView protocol = (TextView) findViewById(R.id.protocol);
		protocol.setVisibility(isAgreementVisible() ? View.VISIBLE: View.GONE);
		addClickableSpan(protocol, getString(R.string.protocol_keyword),
				new ClickSpan.OnClickListener() {
					@Override
					public void onClick() {
						Intent intent = new Intent(GetCodeActivity.this,WebViewActivity.class);
						String url = getString(R.string.protocol_url);
						intent.putExtra("com.duowan.privacycircle.activity.WebViewActivity.intent.extra.URL", url);
						startActivity(intent);
					}
				});
	}

	public static class ClickSpan extends ClickableSpan {
		public static interface OnClickListener {
			public void onClick();
		}

		private OnClickListener listener;

		public ClickSpan(OnClickListener l) {
			listener = l;
		}

		@Override
		public void onClick(View widget) {
			if (listener != null)
				listener.onClick();
		}
	}

}
