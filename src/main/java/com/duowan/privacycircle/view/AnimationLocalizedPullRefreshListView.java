/*
 * Swaps the inner list of the localized pull-to-refresh view for an ASListView, so the same pull
 * labels apply to a list whose rows can animate.
 */
package com.duowan.privacycircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A LocalizedPullRefreshListView whose list is an ASListView, which can show rows moving.
 */
public class AnimationLocalizedPullRefreshListView extends LocalizedPullRefreshListView {

	public AnimationLocalizedPullRefreshListView(Context context) {
		super(context);
	}

	public AnimationLocalizedPullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createListView(Context context, AttributeSet attrs) {
		// The pull-to-refresh base calls this to build its inner list. Passing attrs on lets the
		// layout's list attributes reach the ASListView.
		return new ASListView(context, attrs);
	}
}
