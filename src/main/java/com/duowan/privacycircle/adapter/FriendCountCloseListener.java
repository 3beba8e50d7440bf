/*
 * Removes the friend count row from SecretListAdapter's items when its close button is tapped,
 * then refreshes the list without guides. The position is captured when the listener is made and
 * is never updated afterwards.
 */
package com.duowan.privacycircle.adapter;

import com.duowan.privacycircle.view.FriendCountView;

/**
 * Close handler for the friend count row at the position bound in getView.
 */
class FriendCountCloseListener implements FriendCountView.OnCloseListener {
	final SecretListAdapter adapter;
	private final int position;

	FriendCountCloseListener(SecretListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClose() {
		try {
			// An out-of-range position is ignored. The refresh skips the list guides.
			adapter.items.remove(position);
		} catch (Exception e) {
		}
		adapter.notifyDataSetChangedWithoutGuide();
	}
}
