package com.duowan.privacycircle.manager;

import android.content.Context;

import com.duowan.privacycircle.view.PostView;

/**
 * Holds one guide key and marks it clicked when the guide is tapped, so that guide won't show
 * again.
 */
class GuideManager$SetShownClickListener implements PostView.OnGuideClickListener {
	final GuideManager manager;
	private Context context;
	private String guideKey;

	public GuideManager$SetShownClickListener(GuideManager manager, Context context, String guideKey) {
		this.manager = manager;
		this.context = context;
		this.guideKey = guideKey;
	}

	@Override
	public void onGuideClick() {
		manager.setGuideClicked(context, guideKey);
	}
}
