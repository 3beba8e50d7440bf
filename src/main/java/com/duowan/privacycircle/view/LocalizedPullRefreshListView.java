/*
 * Both constructors call localize after the library has built its loading layouts, overwriting the
 * start (top) and end (bottom) labels with the app's strings.
 */
package com.duowan.privacycircle.view;

import android.content.Context;
import android.util.AttributeSet;

import com.duowan.privacycircle.R;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * The pull-to-refresh list with its labels in the app's language, whatever the device's: pull
 * down refreshes, pull up (when the mode allows it) loads more.
 */
public class LocalizedPullRefreshListView extends PullToRefreshListView {

	public LocalizedPullRefreshListView(Context context) {
		super(context);
		localize(context);
	}

	public LocalizedPullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		localize(context);
	}

	private void localize(Context context) {
		// The start-only proxy reaches just the pull-down header. The end proxy below covers the
		// footer, which shows the loading text while more is fetched.
		ILoadingLayout start = getLoadingLayoutProxy(true, false);
		start.setPullLabel(context.getString(R.string.pull_down_label));
		start.setReleaseLabel(context.getString(R.string.release_label));
		start.setRefreshingLabel(context.getString(R.string.refreshing_label));
		ILoadingLayout end = getLoadingLayoutProxy(false, true);
		end.setPullLabel(context.getString(R.string.pull_up_label));
		// The same release label is used at both ends.
		end.setReleaseLabel(context.getString(R.string.release_label));
		end.setRefreshingLabel(context.getString(R.string.loading));
	}
}
