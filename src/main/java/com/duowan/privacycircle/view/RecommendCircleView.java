/*
 * Vertical feed card with a message line that states a count, and a row of two text buttons under
 * it. bind fills in the count and wires both buttons to one listener. The same card may be bound
 * again, and each bind replaces the previous listeners.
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
 * Feed card recommending the circles nearby: discover them, or dismiss the card.
 */
public class RecommendCircleView extends LinearLayout {
	private final TextView textView;
	private final TextView discoverView;
	private final TextView dismissView;

	public RecommendCircleView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		// 16dp, truncated to whole pixels; it also sets the buttons' padding.
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		setBackgroundColor(getResources().getColor(R.color.legacy_secret_bg_color_2));
		textView = new TextView(context);
		textView.setTextColor(Color.WHITE);
		addView(textView);
		// A LinearLayout defaults to horizontal, so the two buttons sit side by side.
		LinearLayout buttons = new LinearLayout(context);
		discoverView = button(context, R.string.recommend_circle_discover, pad);
		dismissView = button(context, R.string.recommend_circle_dismiss, pad);
		buttons.addView(discoverView);
		buttons.addView(dismissView);
		addView(buttons);
	}

	private TextView button(Context context, int text, int pad) {
		TextView button = new TextView(context);
		button.setText(text);
		button.setTextColor(getResources().getColor(R.color.legacy_secret_specail_bg_color_1));
		// Half padding above and none below, to space the buttons from the message line.
		button.setPadding(pad, pad / 2, pad, 0);
		return button;
	}

	/**
	 * count is the number of circles the card names.
	 */
	public void bind(int count, final OnButtonClickListener listener) {
		// count is passed as the format argument of the recommend_circle string.
		textView.setText(getResources().getString(R.string.recommend_circle, count));
		// A null listener is allowed; the taps then do nothing.
		discoverView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onDiscoverClick();
				}
			}
		});
		dismissView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onDismiss();
				}
			}
		});
	}

	public interface OnButtonClickListener {
		/**
		 * The card's discover button was tapped.
		 */
		void onDiscoverClick();

		/**
		 * The card's dismiss button was tapped.
		 */
		void onDismiss();
	}
}
