/*
 * Extends a parallax list view so an optional listener hears two things: the finger lifting off
 * the list, and a downward drag made while the list is already at its top. Both hooks only add a
 * callback, then hand off to the parent's normal handling.
 */
package com.duowan.privacycircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.parallax.widget.list.ParallaxListView;

public class CircleParallaxListView extends ParallaxListView {

	public CircleParallaxListView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	public CircleParallaxListView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Passing null turns off both callbacks, since each call site checks for null first.
	 */
	public void setOverScrollListener(final OverScrollListener overScrollListener) {
		this.overScrollListener = overScrollListener;
	}

	private OverScrollListener overScrollListener;


	@Override
	public boolean onTouchEvent(final MotionEvent ev) {
		// Fires on every ACTION_UP, even with no over-scroll, before the parent sees the event.
		if (ev != null && ev.getAction() == MotionEvent.ACTION_UP && overScrollListener != null) {
			overScrollListener.onTouchRelease();
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Example: a touch drag with scrollY 0 and deltaY -12 calls onOverScrollTop, while over-scroll
	 * calls that are not from touch input are skipped.
	 */
	@Override
	protected boolean overScrollBy(final int deltaX, final int deltaY, final int scrollX, final int scrollY,
	                               final int scrollRangeX, final int scrollRangeY, final int maxOverScrollX,
	                               final int maxOverScrollY, final boolean isTouchEvent) {

		// Notify when the user drags downwards past the top of the list
		if (isTouchEvent && scrollY == 0 && deltaY < 0 && overScrollListener != null) {
			overScrollListener.onOverScrollTop();
		}
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
				maxOverScrollY, isTouchEvent);
	}

}
