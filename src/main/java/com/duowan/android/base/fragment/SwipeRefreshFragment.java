/*
 * Builds a pull-to-refresh screen. onCreateView inflates a shared layout, finds its
 * SwipeRefreshLayout and puts the subclass's content view inside it. onViewCreated then registers
 * the fragment as the refresh listener and calls loadData, so the first load starts once the view
 * exists.
 */
package com.duowan.android.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.android.base.BaseIds;
import com.duowan.android.base.BaseLayouts;

public abstract class SwipeRefreshFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Assigned in onCreateView and read in onViewCreated, so it is set only after the view has
	 * been created.
	 */
	private SwipeRefreshLayout refreshLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout's root is returned as it is and not attached
		// to container.
		View v = inflater.inflate(
				BaseLayouts.base_fragment_swipe_refresh_fragment, null);
		refreshLayout = (SwipeRefreshLayout) v
				.findViewById(BaseIds.base_swipe_refresh_layout);
		// 创建子布局view
		View contentView = createContentView(inflater, refreshLayout,
				savedInstanceState);
		// The content gets its parent here, not inside createContentView, which only receives
		// refreshLayout as a reference.
		refreshLayout.addView(contentView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return v;
	}

	/**
	 * 创建主体内容View
	 * 
	 * @param inflater
	 *            inflater
	 * @param refreshLayout
	 *            refreshLayout
	 * @param savedInstanceState
	 *            savedInstanceState
	 * @return Content
	 */
	protected abstract View createContentView(LayoutInflater inflater,
			SwipeRefreshLayout refreshLayout, Bundle savedInstanceState);

	/**
	 * 加载数据
	 */
	public abstract void loadData();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		refreshLayout.setOnRefreshListener(this);
		loadData();
	}
}
