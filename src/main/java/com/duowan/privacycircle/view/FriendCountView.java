/*
 * A horizontal feed row: a weighted count text fills the width and a close label sits at the end.
 * bindCount sets the number and the listener together.
 */
package com.duowan.privacycircle.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.privacycircle.R;

/**
 * Feed row telling how many of the user's contacts use the app, with a close button.
 */
public class FriendCountView extends LinearLayout {
	private final TextView countView;
	private final TextView closeView;

	public FriendCountView(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		setBackgroundColor(getResources().getColor(R.color.legacy_secret_bg_color_2));
		countView = new TextView(context);
		countView.setTextColor(Color.WHITE);
		// Width 0 with weight 1 gives the count all the space the close label leaves.
		addView(countView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		closeView = new TextView(context);
		closeView.setText(R.string.close);
		closeView.setTextColor(Color.WHITE);
		// Left padding only, to separate the label from the count.
		closeView.setPadding(pad, 0, 0, 0);
		addView(closeView);
	}

	public void bindCount(int count, final OnCloseListener listener) {
		// The count goes through a format resource, so the resource's placeholder must accept an
		// int.
		countView.setText(getResources().getString(R.string.friend_count, count));
		// Each bind replaces the earlier handler, so a reused row calls the listener from its
		// latest bind. With a null listener, taps do nothing.
		closeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClose();
				}
			}
		});
	}

	public interface OnCloseListener {
		/**
		 * The close button of the friend count row was tapped.
		 */
		void onClose();
	}
}
