/*
 * Forwards a guide-item click from the list adapter to GuideManager. It marks the guide done under
 * its subtitle, which showListGuides fills with the guide's preference key.
 */
package com.duowan.privacycircle.manager;

import android.content.Context;

import com.duowan.privacycircle.adapter.SecretListAdapter;

class GuideItemClickListener implements SecretListAdapter.OnGuideItemClickListener {
	final GuideManager manager;
	private final Context context;

	GuideItemClickListener(GuideManager manager, Context context) {
		this.manager = manager;
		this.context = context;
	}

	@Override
	public void onGuideItemClick(SecretListAdapter.GuideItem guide) {
		manager.setGuideClicked(context, guide.subtitle);
	}
}
