/*
 * The base for every page of SlidingMainActivity. Each method has an empty or null default for a
 * page to override: null results mean no right view and a plain menu entry, and the hooks do
 * nothing.
 */
package com.duowan.privacycircle.activity.fragment;

import android.view.View;

import com.duowan.privacycircle.activity.base.BaseFragment;

/**
 * A page of SlidingMainActivity. The host lists the page in its sliding menu under getTitle(),
 * shows getActionBarRight() on the right of the action bar while the page is current, and tells
 * the page when it is shown (onPageShow, and onVisible when it comes back) and left (onPageHide).
 */
public class SlidingFragment extends BaseFragment {

	/**
	 * The page's name in the action bar and in the menu.
	 */
	public String getTitle() {
		// With the default null, a plain menu entry shows no text.
		return null;
	}

	/**
	 * The view on the right of the action bar while this page is current; null for none.
	 */
	public View getActionBarRight() {
		return null;
	}

	/**
	 * The page's own entry in the menu; null for a plain entry with the title.
	 */
	public View getMenuView() {
		return null;
	}

	/**
	 * The page has become the current page.
	 */
	public void onPageShow() {
	}

	/**
	 * Another page replaces this one.
	 */
	public void onPageHide() {
	}
}
