/*
 * A pinned-section list that remembers a recycling flag and hands it to any ContactsListAdapter,
 * whether the flag is set before or after the adapter.
 */
package com.duowan.privacycircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.duowan.privacycircle.adapter.ContactsListAdapter;

/**
 * The contacts list: section headers of a ContactsListAdapter stay pinned at the top (with a
 * shadow when enabled), and the fast-scroll thumb jumps by section.
 */
public class ContactsListView extends PinnedSectionListView {

	/**
	 * Kept so that an adapter attached later still receives the last choice. Defaults to on.
	 */
	private boolean recyclerViewEnabled = true;

	public ContactsListView(Context context) {
		super(context);
	}

	public ContactsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The shadow under the pinned section header.
	 */
	public void setSpinnedShadowEnabled(boolean enabled) {
		setShadowVisible(enabled);
	}

	/**
	 * Whether contact rows are reused for other contacts while scrolling; when off, every row
	 * keeps its own view.
	 */
	public void setRecyclerViewEnabled(boolean enabled) {
		recyclerViewEnabled = enabled;
		// Other adapters are ignored, so the flag only reaches a ContactsListAdapter.
		if (getAdapter() instanceof ContactsListAdapter) {
			((ContactsListAdapter) getAdapter()).setRecyclingEnabled(enabled);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter instanceof ContactsListAdapter) {
			((ContactsListAdapter) adapter).setRecyclingEnabled(recyclerViewEnabled);
		}
		super.setAdapter(adapter);
	}
}
