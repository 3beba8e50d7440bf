package com.duowan.privacycircle.view;

public interface RecommendCircleView$OnButtonClickListener {
	/**
	 * The card's discover button was tapped.
	 */
	void onDiscoverClick();

	/**
	 * The card's dismiss button was tapped.
	 */
	void onDismiss();
}
