/*
 * Share target that opens the system chooser with a plain-text ACTION_SEND. share builds one text
 * from the content or title, plus the link, and starts the chooser for a result. The entry has a
 * fixed display name and no event id, and is always offered as available.
 */
package com.duowan.social.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.duowan.social.Social;

/**
 * The system share sheet: an ACTION_SEND chooser with the text and link. The result comes back
 * through Social.onActivityResult with request code 41101: RESULT_OK is a success, anything else a
 * cancel.
 */
public class MoreSocial extends Social {

	public MoreSocial(Activity activity) {
		super(activity);
	}

	@Override
	public String getEventId() {
		// No event id for this target.
		return null;
	}

	@Override
	public String getDisplayName(Context context) {
		return "更多";
	}

	@Override
	public void share(Activity activity, String title, String content, String url, String imageUrl) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// 内容和链接之间用空格隔开
		String text = TextUtils.isEmpty(content) ? title : content;
		if (!TextUtils.isEmpty(url)) {
			// With content "hi" and link "u" the text is "hi u"; with content and title both empty
			// it is just the link.
			text = TextUtils.isEmpty(text) ? url : text + " " + url;
		}
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// createChooser shows the picker every time, titled with the post title.
		activity.startActivityForResult(Intent.createChooser(intent, title), 41101);
	}

	@Override
	public boolean isAvailable(Activity activity) {
		return true;
	}

}
