/*
 * Adds list handling to the refresh base class: after the base sets its refresh listener and
 * starts loadData, this fragment is registered on listView for clicks, long clicks and scrolling.
 */
package com.duowan.android.base.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

public abstract class SwipeRefreshListFragment extends SwipeRefreshFragment
		implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	protected ListView listView;
	@SuppressWarnings("unused")
	private int currentPage = 1;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// listView has to be assigned by the subclass before this runs, for example in
		// createContentView during onCreateView.
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setOnScrollListener(this);
	}
}
