/*
 * A ListView for the pull-to-refresh wrapper that can animate one row sliding to another position.
 * animateItemMove only moves views through translationY; when the animation ends it resets every
 * child and calls the position listener, which is the owner's cue to change its data. setEmptyView
 * hands the empty view to the enclosing PullToRefreshAdapterViewBase, which calls back through
 * setEmptyViewInternal.
 */
package com.duowan.privacycircle.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of AnimationLocalizedPullRefreshListView. It can show a row sliding to another place;
 * the owner moves the item in its data when the move has been shown.
 */
public class ASListView extends ListView implements EmptyViewMethodAccessor {

	public interface OnPositionChangeListener {
		void onPositionChanged();
	}

	/**
	 * The whole move, including the shift of neighbouring rows, runs in 300 ms.
	 */
	private static final long MOVE_DURATION = 300;

	private OnPositionChangeListener onPositionChangeListener;

	public ASListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPositionChangeListener(OnPositionChangeListener listener) {
		onPositionChangeListener = listener;
	}

	/**
	 * Slides the row at list position from to position to, the shown rows between shifting one
	 * row towards from's place, then tells the listener. With the row off screen there is nothing
	 * to show, and the listener hears at once.
	 */
	public void animateItemMove(int from, int to) {
		int first = getFirstVisiblePosition();
		// Positions are turned into child indexes by subtracting the first visible position, so an
		// off-screen row gives null.
		View moving = getChildAt(from - first);
		if (moving == null || from == to) {
			positionChanged();
			return;
		}
		// Example: moving from 2 to 5 gives step 1. Rows 3, 4 and 5 each rise by the moving row's
		// height, and the moving row drops by the sum of their heights.
		int step = from < to ? 1 : -1;
		int distance = 0;
		List<Animator> moves = new ArrayList<Animator>();
		for (int p = from + step; p != to + step; p += step) {
			View row = getChildAt(p - first);
			if (row == null) {
				// The walk stops at the edge of the shown rows, so the moving row travels only as
				// far as the rows that are on screen.
				break;
			}
			distance += row.getHeight();
			moves.add(ObjectAnimator.ofFloat(row, "translationY", -step * moving.getHeight()));
		}
		moves.add(ObjectAnimator.ofFloat(moving, "translationY", step * distance));
		AnimatorSet set = new AnimatorSet();
		set.playTogether(moves);
		set.setDuration(MOVE_DURATION);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Every child is reset so the views are back at their layout places before the
				// owner rebinds them. Otherwise recycled rows would stay offset.
				for (int i = 0; i < getChildCount(); i++) {
					getChildAt(i).setTranslationY(0);
				}
				positionChanged();
			}
		});
		set.start();
	}

	private void positionChanged() {
		if (onPositionChangeListener != null) {
			onPositionChangeListener.onPositionChanged();
		}
	}

	/** As the library's own list: the pull-to-refresh view around this list shows the empty view. */
	@Override
	public void setEmptyView(View emptyView) {
		ViewParent parent = getParent();
		// Walks up the ancestors, because the wrapper need not be the direct parent.
		while (parent != null && !(parent instanceof PullToRefreshAdapterViewBase)) {
			parent = parent.getParent();
		}
		if (parent != null) {
			((PullToRefreshAdapterViewBase<?>) parent).setEmptyView(emptyView);
		} else {
			super.setEmptyView(emptyView);
		}
	}

	@Override
	public void setEmptyViewInternal(View emptyView) {
		// This calls ListView's own setEmptyView, bypassing the override above, so the wrapper's
		// call back into the list does not loop.
		super.setEmptyView(emptyView);
	}
}
