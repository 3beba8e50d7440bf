package com.duowan.privacycircle.manager;

import android.content.Context;

import com.duowan.privacycircle.R;
import com.duowan.privacycircle.task.HttpTask$OnResultListener;
import com.duowan.privacycircle.task.api.MiscApi;

import org.json.JSONObject;

public class AccountManager$LoginResultHandler implements HttpTask$OnResultListener {
	Context context;

	public AccountManager$LoginResultHandler(Context context) {
		this.context = context;
	}

	@Override
	public void onResponse(boolean sucess, String response) {
		if (sucess && context != null) {
			try {
				// optString yields "" for a missing field, so an answer without a token still
				// stores a non-null token.
				JSONObject resJson = new JSONObject(response);
				String token = resJson.optString("token");
				String uid = resJson.optString("uid");
				AccountManager am = new AccountManager();
				am.saveLoginInfo(context, token, uid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This is outside the try, so the app guid is requested even when parsing the login
			// answer failed.
			MiscApi api = new MiscApi();
			api.getAppGuid(context, R.string.server_login, new LoginResponseListener(this));
		}
	}

	@Override
	public void onFailure(Throwable error) {
	}
}
