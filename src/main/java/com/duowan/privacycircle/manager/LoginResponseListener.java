/*
 * Handles the app-guid reply that LoginResultHandler requested after login. On success, it
 * broadcasts a finish to open screens, then opens SlidingMainActivity if "isuse" is 1 and
 * RecommendCircleActivity otherwise.
 */
package com.duowan.privacycircle.manager;

import android.content.Intent;

import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.activity.RecommendCircleActivity;
import com.duowan.privacycircle.activity.SlidingMainActivity;
import com.duowan.privacycircle.task.HttpTask;

import org.json.JSONObject;

class LoginResponseListener implements HttpTask.OnResultListener {
	final AccountManager.LoginResultHandler handler;

	LoginResponseListener(AccountManager.LoginResultHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onResponse(boolean sucess, String response) {
		try {
			if (sucess) {
				Utils.sendFinishBroadcast(handler.context);
				JSONObject resJson = new JSONObject(response);

				Intent intent;
				// optInt gives 0 for a missing or non-numeric "isuse", which leads to
				// RecommendCircleActivity.
				if (resJson.optInt("isuse") == 1) {
					intent = new Intent(handler.context, SlidingMainActivity.class);
				} else {
					intent = new Intent(handler.context, RecommendCircleActivity.class);
				}

				// No NEW_TASK flag is added, so the handler's context should be an Activity;
				// Android rejects this start from other contexts.
				handler.context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(Throwable error) {
	}
}
