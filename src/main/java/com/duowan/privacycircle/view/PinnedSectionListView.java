/*
 * Draws a copy of the current section header over the list after the normal children are drawn.
 * dispatchDraw walks back from the first visible row to the nearest pinned position and builds and
 * measures that header view once per section. It then shifts the header up when the next header
 * reaches it and paints it with an optional shadow. The built view is cached in pinnedView and
 * pinnedPosition, and the observer registered in setAdapter clears that cache when the data
 * changes.
 */
package com.duowan.privacycircle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.database.DataSetObserver;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose section header stays pinned at the top while its rows scroll under it; the next
 * header pushes it out. The adapter says which view types are headers.
 */
public class PinnedSectionListView extends ListView {

	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	/**
	 * The shadow fades from about 25 percent black (alpha 0x40) to transparent over the 16 pixels
	 * used below.
	 */
	private final GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
			new int[] { Color.argb(0x40, 0, 0, 0), Color.TRANSPARENT });
	private boolean shadowVisible = true;
	private View pinnedView;
	/**
	 * -1 means no header is cached.
	 */
	private int pinnedPosition = -1;
	private ListAdapter observed;
	/**
	 * New data may change the pinned header: it is made again at the next draw.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			pinnedView = null;
			pinnedPosition = -1;
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public PinnedSectionListView(Context context) {
		super(context);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setShadowVisible(boolean visible) {
		shadowVisible = visible;
		invalidate();
	}

	private boolean isPinned(ListAdapter adapter, int position) {
		// Only a PinnedSectionListAdapter can mark headers. Out-of-range positions count as not
		// pinned.
		return adapter instanceof PinnedSectionListAdapter && position >= 0 && position < adapter.getCount()
				&& ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		ListAdapter adapter = getAdapter();
		// Adapter positions exclude the list's header views. When a header view is at the top,
		// first is negative and nothing is pinned.
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		View firstChild = getChildAt(0);
		if (adapter == null || firstChild == null || first < 0) {
			return;
		}
		// A header at the very top needs no pinned copy.
		int section = first;
		while (section >= 0 && !isPinned(adapter, section)) {
			section--;
		}
		// Example: with first = 5 and section = 5, and row 5's top at or below the top padding,
		// the real header is fully in view, so no copy is drawn.
		if (section < 0 || (section == first && firstChild.getTop() >= getPaddingTop())) {
			return;
		}
		if (section != pinnedPosition || pinnedView == null) {
			// A null convertView yields a fresh view that is never attached to the list, so it is
			// measured and laid out by hand.
			pinnedView = adapter.getView(section, null, this);
			pinnedPosition = section;
			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			pinnedView.layout(0, 0, width, pinnedView.getMeasuredHeight());
		}
		// The next visible header pushes the pinned one up.
		int offset = 0;
		for (int i = 1; i < getChildCount(); i++) {
			if (isPinned(adapter, first + i)) {
				int top = getChildAt(i).getTop() - getPaddingTop();
				// The offset stays 0 until the next header comes closer than the pinned height.
				// Example: a 48-pixel pinned view with the next header's top at 30 gives an offset
				// of -18.
				offset = Math.min(0, top - pinnedView.getHeight());
				break;
			}
		}
		int save = canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		// Clips to the header plus 16 pixels of shadow, so the drawing covers nothing else.
		canvas.clipRect(0, 0, pinnedView.getWidth(), pinnedView.getHeight() + (shadowVisible ? 16 : 0));
		pinnedView.draw(canvas);
		if (shadowVisible) {
			shadow.setBounds(0, pinnedView.getHeight(), pinnedView.getWidth(), pinnedView.getHeight() + 16);
			shadow.draw(canvas);
		}
		canvas.restoreToCount(save);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (observed != null) {
			observed.unregisterDataSetObserver(observer);
		}
		observed = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// Clears the cache even when the same adapter or null is passed.
		observer.onChanged();
		super.setAdapter(adapter);
	}
}
