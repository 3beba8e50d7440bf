/*
 * A vertical container with one centred TextView, whose text the three showStep methods swap. The
 * fill flag fixes the look once in the constructor: either a full-page message in dark text or a
 * coloured feed row in white text.
 */
package com.duowan.privacycircle.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.privacycircle.R;

/**
 * The address-book guide in three steps: the feed row (one), the contacts screen while it may
 * not read the address book (two), and the invite dialog when there are no contacts (three).
 * fill makes it a page of its own, centred, rather than a row.
 */
public class ContactGuideView extends LinearLayout {
	private final TextView textView;

	public ContactGuideView(Context context, boolean fill) {
		super(context);
		setOrientation(VERTICAL);
		// Without fill, only vertical centring applies, so the text view sits at the start edge of
		// a row-sized box.
		setGravity(fill ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		if (fill) {
			// The full-size layout params are set here, so a parent that adds this view without
			// params of its own gets a page-filling view.
			setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} else {
			setBackgroundColor(getResources().getColor(R.color.legacy_secret_bg_color_2));
		}
		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		// Dark text with no background for a page, white text on the coloured row.
		textView.setTextColor(fill ? getResources().getColor(R.color.text_dark) : Color.WHITE);
		addView(textView);
	}

	public void showStepOne() {
		textView.setText(R.string.contact_guide_step_one);
	}

	public void showStepTwo() {
		textView.setText(R.string.contact_guide_step_two);
	}

	public void showStepThree() {
		textView.setText(R.string.contact_guide_step_three);
	}
}
