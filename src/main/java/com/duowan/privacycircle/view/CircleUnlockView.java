/*
 * A single TextView row for a locked circle, in white on the feed's secondary background.
 * setLocked picks its text from the SecretInfo.
 */
package com.duowan.privacycircle.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.duowan.QUAN.SecretInfo;
import com.duowan.privacycircle.R;

/**
 * Feed row of a circle that is still locked: its text, or a plain notice when it has none.
 */
public class CircleUnlockView extends TextView {

	public CircleUnlockView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		// Density scaling without rounding: 16dp at density 1.5 is 24 pixels.
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		setBackgroundColor(getResources().getColor(R.color.legacy_secret_bg_color_2));
	}

	public void setLocked(SecretInfo info) {
		// A null info and an empty content both fall back to the locked notice.
		if (info != null && !TextUtils.isEmpty(info.content)) {
			setText(info.content);
		} else {
			setText(R.string.circle_locked);
		}
	}
}
