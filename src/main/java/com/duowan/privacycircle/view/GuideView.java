/*
 * A vertical container that rebuilds one centred white TextView per guide post each time
 * setSecrets runs.
 */
package com.duowan.privacycircle.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.QUAN.SecretInfo;
import com.duowan.privacycircle.manager.LandscapeManager;

import java.util.List;

/**
 * Feed row holding the system's guide posts, one under another, each on its template.
 */
public class GuideView extends LinearLayout {

	public GuideView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public void setSecrets(List<SecretInfo> secrets) {
		// Old rows are dropped first, so a null or empty list leaves the row empty.
		removeAllViews();
		if (secrets == null) {
			return;
		}
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		for (SecretInfo info : secrets) {
			TextView text = new TextView(getContext());
			text.setText(info.content);
			text.setTextColor(Color.WHITE);
			text.setGravity(Gravity.CENTER);
			text.setPadding(pad, pad, pad, pad);
			// colorId is one-based here. A value of 0 or less means no background, while colorId 3
			// asks LandscapeManager for index 2. A returned 0 also leaves the default background.
			int id = info.colorId > 0 ? new LandscapeManager().getLargeDrawableId(getContext(), info.colorId - 1) : 0;
			if (id != 0) {
				text.setBackgroundResource(id);
			}
			addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}
}
