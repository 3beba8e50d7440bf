/*
 * Shares by opening the device's SMS composer with the title, summary and target URL joined into
 * one message body, started for a result. Any activity result that comes back is turned into a
 * ComplateEvent on the default EventBus.
 */
package com.duowan.social.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.duowan.social.ComplateEvent;
import com.duowan.social.Social;

import de.greenrobot.event.EventBus;

public class SmsSocial extends Social {

	public SmsSocial(Activity activity) {
		super(activity);
	}

	@Override
	public String getEventId() {
		// SMS has no event id, so callers get null.
		return null;
	}

	@Override
	public String getDisplayName(Context context) {
		return "短信";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This is posted for every result whatever its codes, so a composer closed without sending
		// also reports completion.
		EventBus.getDefault().post(new ComplateEvent());
	}

	@Override
	public void share(Activity activity, String title, String summary, String targetUrl, String imageUrl) {
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", title + summary + targetUrl); // 短信内容
		intent.putExtra("forwarded_message", true);
		intent.putExtra("exit_on_sent", true);

		activity.startActivityForResult(intent, 41101);
	}

	@Override
	public boolean isAvailable(Activity activity) {
		return true;
	}

}
