/*
 * Builds one Intent for SocialActivity that carries the share fields as string extras under fixed
 * keys, then starts it from the given activity; the content is not checked.
 */
package com.duowan.privacycircle;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.duowan.social.SocialActivity;

/**
 * Opens the share chooser (SocialActivity) for one piece of content.
 */
public class Share {

	/**
	 * @param socialTitle the chooser's heading; empty shows none
	 * @param url the link to share (the page's cmd)
	 * @param icon the picture's URL or local path; empty uses the app icon
	 * @param sms whether the last button is SMS instead of the system share sheet
	 */
	public static void share(Activity activity, String socialTitle, String url, String title,
			String desc, String icon, boolean sms) {
		Intent intent = new Intent(activity, SocialActivity.class);
		if (!TextUtils.isEmpty(socialTitle)) {
			// Only a non-empty heading is put, so the extra is absent rather than empty.
			intent.putExtra("com.duowan.social.args.social_title", socialTitle);
		}
		intent.putExtra("com.duowan.social.args.share_tile", title);
		intent.putExtra("com.duowan.social.args.share_content", desc);
		intent.putExtra("com.duowan.social.args.share_url", url);
		// The other extras are always put, even when null or empty.
		intent.putExtra("com.duowan.social.args.image_url", icon);
		// The boolean travels as an int: 1 for SMS, 0 for the system share sheet.
		intent.putExtra("com.duowan.social.args.social_more_type", sms ? 1 : 0);
		activity.startActivity(intent);
	}
}
