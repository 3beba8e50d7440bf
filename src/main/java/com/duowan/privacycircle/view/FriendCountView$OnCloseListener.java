package com.duowan.privacycircle.view;

public interface FriendCountView$OnCloseListener {
	/**
	 * The close button of the friend count row was tapped.
	 */
	void onClose();
}
