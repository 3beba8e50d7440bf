package com.duowan.privacycircle.view;

public interface ListBanner$OnCloseClickListener {
	/**
	 * The banner's close button was tapped.
	 */
	void onBannerClose();
}
