/*
 * Extends ListView so its header row stretches with a downward drag at the top of the list.
 * onTouchEvent grows the header's layout height by half the finger travel, and springBack resets
 * it to WRAP_CONTENT on release. The view listens to its own scrolling, turns the header's
 * on-screen height into an alpha for ChangeTextAlpha, and fires show or hide title only when that
 * state flips. Any scroll listener set from outside is kept apart and receives every event after
 * this work.
 */
package com.duowan.privacycircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list whose first row is a header that stretches while the list is pulled down at its top and
 * springs back on release. As the header scrolls away the listener hears its visible share (1
 * fully shown, 0 gone), and once no more than titleHeight of it is left, the title shows.
 */
public class PullToZoomListView extends ListView implements AbsListView.OnScrollListener {

	public interface ChangeTextAlpha {
		void onAlphaChanged(float alpha);
	}

	public interface OnShowTitleViewListener {
		void onShowTitle();

		void onHideTitle();
	}

	private View headerView;
	/**
	 * The header's natural height, captured only while its layout height is WRAP_CONTENT, so it
	 * stays the unstretched height during a pull.
	 */
	private int headerHeight;
	private int titleHeight;
	/**
	 * -1 means no earlier touch point; a move that comes without a down then starts with dy 0.
	 */
	private float lastY = -1;
	/**
	 * Last title state reported; it starts false, so a first scroll with the title hidden reports
	 * nothing.
	 */
	private boolean titleShown;
	private ChangeTextAlpha changeTextAlpha;
	private OnShowTitleViewListener showTitleListener;
	/**
	 * The outside listener, which the setOnScrollListener override stores instead of replacing
	 * this view's own registration.
	 */
	private OnScrollListener scrollListener;

	public PullToZoomListView(Context context) {
		this(context, null);
	}

	public PullToZoomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// super is called because the override below only stores the listener; through it, the
		// list would never call this class.
		super.setOnScrollListener(this);
	}

	/**
	 * header becomes the first row, width wide; titleHeight is the part of it still on screen
	 * when the title takes over.
	 */
	public void setHeaderView(View header, int width, int titleHeight) {
		headerView = header;
		this.titleHeight = titleHeight;
		// The row's height is left to WRAP_CONTENT so that onTouchEvent can tell stretched from
		// natural height by the sign of lp.height.
		header.setLayoutParams(new AbsListView.LayoutParams(width, AbsListView.LayoutParams.WRAP_CONTENT));
		addHeaderView(header);
	}

	public void setChangeTextAlpha(ChangeTextAlpha changeTextAlpha) {
		this.changeTextAlpha = changeTextAlpha;
	}

	public void setOnShowTitleViewListener(OnShowTitleViewListener listener) {
		showTitleListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (headerView != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Covers a move that arrives without a preceding down, or after an up has reset
				// lastY.
				if (lastY < 0) {
					lastY = ev.getY();
				}
				float dy = ev.getY() - lastY;
				lastY = ev.getY();
				// Top of the list means the header row is first and not scrolled up at all.
				boolean atTop = getFirstVisiblePosition() == 0 && headerView.getTop() >= 0;
				AbsListView.LayoutParams lp = (AbsListView.LayoutParams) headerView.getLayoutParams();
				// WRAP_CONTENT is negative, so the header is unstretched and its current height is
				// its natural height.
				if (lp.height < 0) {
					headerHeight = headerView.getHeight();
				}
				// While already stretched, upward moves also come here, so the header shrinks back
				// before the list itself starts to scroll.
				if (atTop && headerHeight > 0 && (dy > 0 || lp.height > headerHeight)) {
					// Half the finger travel is added: with a 300px header, a 40px drag down makes
					// it 320px.
					int height = (lp.height > 0 ? lp.height : headerHeight) + (int) (dy / 2);
					// Shrinking to or below the natural height returns to WRAP_CONTENT rather than
					// setting a fixed height under it.
					lp.height = height > headerHeight ? height : AbsListView.LayoutParams.WRAP_CONTENT;
					headerView.setLayoutParams(lp);
					// The move is consumed so the list does not scroll while the header stretches.
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				lastY = -1;
				// The header snaps back at once; no animation runs.
				springBack();
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void springBack() {
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) headerView.getLayoutParams();
		// Setting layout params again is skipped when nothing is stretched, which avoids a
		// needless layout.
		if (lp.height != AbsListView.LayoutParams.WRAP_CONTENT) {
			lp.height = AbsListView.LayoutParams.WRAP_CONTENT;
			headerView.setLayoutParams(lp);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (headerView != null && headerView.getHeight() > 0) {
			int height = headerView.getHeight();
			// The header's top goes negative as it scrolls off: height 400 with top -300 leaves
			// 100 shown, an alpha of 0.25. Once another row is first, 0 is shown.
			int shown = firstVisibleItem == 0 ? Math.max(0, height + headerView.getTop()) : 0;
			if (changeTextAlpha != null) {
				// min clamps the alpha to 1.
				changeTextAlpha.onAlphaChanged(Math.min(1f, (float) shown / height));
			}
			boolean showTitle = shown <= titleHeight;
			// A titleHeight of 120 shows the title at 100 shown and hides it again above 120, each
			// only on a change of state.
			if (showTitleListener != null && showTitle != titleShown) {
				if (showTitle) {
					showTitleListener.onShowTitle();
				} else {
					showTitleListener.onHideTitle();
				}
			}
			titleShown = showTitle;
		}
		// Forwarded after the header work, so the outside listener sees the title state already
		// updated.
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
