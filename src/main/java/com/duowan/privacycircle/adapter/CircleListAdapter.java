/*
 * Flattens CircleGroups into one row list for a pinned-section ListView. items and viewTypes hold
 * each row and its type at the same index, and headers are pinned and disabled. A limit, when set
 * and active, cuts the list after the nth circle row and turns the next position into an expand
 * row. Tapping that row lifts the limit. Circle clicks go to an optional listener set on each
 * bind; without one, the list's own item click applies.
 */
package com.duowan.privacycircle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.QUAN.CircleGroup;
import com.duowan.QUAN.CircleInfo;
import com.duowan.QUAN.ECircleType;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.view.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Circles in sections: a CircleGroup header (type 0, or 3 when it has no title) followed by its
 * CircleInfo rows (type 1); type 2 is a circle row of its own, shown by getGroupView. While
 * limited, only the first `limit` circles show, followed by a row that expands the list.
 */
public class CircleListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

	public interface OnCircleItemClickListener {
		void onCircleItemClick(int position, CircleInfo circleInfo);
	}

	/**
	 * The types run from 0 to 4, so getViewTypeCount must stay 5; the list recycles views only
	 * within one type.
	 */
	static final int TYPE_GROUP = 0;
	static final int TYPE_CHILD = 1;
	static final int TYPE_SINGLE = 2;
	static final int TYPE_UNTITLED_GROUP = 3;
	static final int TYPE_EXPAND = 4;

	protected final Context context;
	/**
	 * Rows in display order; viewTypes gives each row's type at the same index, and the two lists
	 * are always rebuilt together.
	 */
	protected final List<Object> items = new ArrayList<Object>();
	protected final List<Integer> viewTypes = new ArrayList<Integer>();

	private OnCircleItemClickListener onCircleItemClickListener;
	/**
	 * Off until setLimited(true); the expand row turns it off again.
	 */
	private boolean limited;
	private int limit;
	private View.OnClickListener expandListener;

	public CircleListAdapter(Context context) {
		this.context = context;
	}

	public void setOnCircleItemClickListener(OnCircleItemClickListener listener) {
		onCircleItemClickListener = listener;
	}

	/**
	 * The list of CircleGroups; null empties the adapter.
	 */
	public void setData(List list) {
		setCircleList(list);
	}

	public void setCircleList(List<CircleGroup> groups) {
		items.clear();
		viewTypes.clear();
		if (groups != null) {
			for (CircleGroup group : groups) {
				items.add(group);
				// A group with an empty or null title becomes type 3, which is still pinned as a
				// header.
				viewTypes.add(TextUtils.isEmpty(group.title) ? TYPE_UNTITLED_GROUP : TYPE_GROUP);
				if (group.circleInfos != null) {
					for (Object circle : group.circleInfos) {
						items.add(circle);
						viewTypes.add(TYPE_CHILD);
					}
				}
			}
		}
		notifyDataSetChanged();
	}

	public void setLimited(boolean limited) {
		// Does not refresh the list; the caller must call notifyDataSetChanged.
		this.limited = limited;
	}

	/**
	 * At most `limit` circles show while limited; the expand row lifts the limit and then tells
	 * the listener.
	 */
	public void setLimit(int limit, View.OnClickListener expandListener) {
		// Does not set limited; the limit applies only when both are set.
		this.limit = limit;
		this.expandListener = expandListener;
	}

	public void clearLimit() {
		// A limit of 0 makes shownRows return -1, so every row shows.
		limit = 0;
		expandListener = null;
	}

	/**
	 * Sets or clears the followed bit of every row of that circle; the caller refreshes.
	 */
	public void updateConcern(long circleId, boolean concerned) {
		// For a bit b, x | b sets it and x & ~b clears it, leaving the other bits alone. Every row
		// with that circleId changes, in every group.
		long bit = ECircleType.CONCERN.getValue();
		for (Object item : items) {
			if (item instanceof CircleInfo && ((CircleInfo) item).circleId == circleId) {
				CircleInfo circle = (CircleInfo) item;
				circle.circleType = concerned ? circle.circleType | bit : circle.circleType & ~bit;
			}
		}
	}

	/**
	 * The number of rows before the expand row, or -1 when everything shows.
	 */
	private int shownRows() {
		if (!limited || limit <= 0) {
			return -1;
		}
		int circles = 0;
		for (int i = 0; i < items.size(); i++) {
			int type = viewTypes.get(i);
			// Header rows are never counted. Example: types [0,1,1,0,1,1] with limit 3 put the
			// third circle at row 4, so 5 is returned and getCount gives 6: rows 0 to 4, then the
			// expand row at 5. If the limit falls on the very last row, nothing is hidden and -1
			// means there is no expand row.
			if ((type == TYPE_CHILD || type == TYPE_SINGLE) && ++circles == limit) {
				return i + 1 < items.size() ? i + 1 : -1;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		int shown = shownRows();
		return shown < 0 ? items.size() : shown + 1;
	}

	/**
	 * The circle at that row, or null for a header or the expand row.
	 */
	@Override
	public CircleInfo getItem(int position) {
		// The expand row's position can also be a real index in items, so it is tested first.
		if (position == shownRows() || position >= items.size()) {
			return null;
		}
		Object item = items.get(position);
		return item instanceof CircleInfo ? (CircleInfo) item : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Uses the same test as getItem: the row at shownRows() is the expand row even though
		// items has an entry there.
		return position == shownRows() ? TYPE_EXPAND : viewTypes.get(position);
	}

	@Override
	public int getViewTypeCount() {
		return 5;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == TYPE_GROUP || viewType == TYPE_UNTITLED_GROUP;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Headers are not clickable, while circle rows and the expand row are.
		return !isItemViewTypePinned(getItemViewType(position));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (type == TYPE_EXPAND) {
			return getExpandView(convertView);
		}
		if (isItemViewTypePinned(type)) {
			return getHeaderView(position, convertView);
		}
		// setCircleList never produces type 2; only a subclass that fills items and viewTypes
		// itself does.
		View view = type == TYPE_SINGLE ? getGroupView(position, convertView) : getChildView(position, convertView);
		final CircleInfo circle = getItem(position);
		if (onCircleItemClickListener != null && circle != null) {
			// Set on every bind, because rows are recycled and the position and circle captured
			// here change.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onCircleItemClickListener != null) {
						onCircleItemClickListener.onCircleItemClick(position, circle);
					}
				}
			});
		} else {
			// Leaves the click to the list's own item listener.
			view.setOnClickListener(null);
			view.setClickable(false);
		}
		return view;
	}

	protected View getHeaderView(int position, View convertView) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_circle_group, null);
		}
		CircleGroup group = (CircleGroup) items.get(position);
		// The icon is hidden on headers. Type 2 rows use the same layout but a different view
		// type, so a recycled header never reaches getGroupView.
		convertView.findViewById(R.id.icon).setVisibility(View.GONE);
		((TextView) convertView.findViewById(R.id.name)).setText(group.title);
		return convertView;
	}

	/**
	 * A type 2 row: a circle shown like a header, with the circle icon.
	 */
	protected View getGroupView(int position, View convertView) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_circle_group, null);
		}
		((ImageView) convertView.findViewById(R.id.icon)).setImageResource(R.drawable.icon_circle);
		((TextView) convertView.findViewById(R.id.name)).setText(getItem(position).name);
		return convertView;
	}

	/**
	 * A circle: icon by its place type, name, a mark when followed, and its place.
	 */
	protected View getChildView(int position, View convertView) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_circle_child, null);
		}
		CircleInfo circle = getItem(position);
		int icon = R.drawable.icon_circle_city;
		// locationType 2 and 3 get their own icons; every other value gets the city icon.
		if (circle.locationType == 2) {
			icon = R.drawable.icon_circle_location;
		} else if (circle.locationType == 3) {
			icon = R.drawable.icon_circle_person;
		}
		((ImageView) convertView.findViewById(R.id.icon)).setImageResource(icon);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		name.setText(circle.name);
		long bit = ECircleType.CONCERN.getValue();
		// The mark shows only when every bit of the concern value is set.
		name.setCompoundDrawablesWithIntrinsicBounds(0, 0, (circle.circleType & bit) == bit ? R.drawable.concern_on : 0, 0);
		((TextView) convertView.findViewById(R.id.locationDesc)).setText(circle.location);
		// No line under the last row of a section.
		boolean last = position == getCount() - 1 || getItemViewType(position + 1) != TYPE_CHILD;
		// A row counts as last when the next row is a header or the expand row. The getCount test
		// stops position + 1 from reading past the end.
		convertView.findViewById(R.id.divider).setVisibility(last ? View.INVISIBLE : View.VISIBLE);
		return convertView;
	}

	private View getExpandView(View convertView) {
		if (convertView == null) {
			TextView expand = new TextView(context);
			expand.setText(R.string.label_show_all_circles);
			expand.setTextColor(context.getResources().getColor(R.color.app_blue));
			expand.setGravity(Gravity.CENTER);
			int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
			expand.setPadding(padding, padding, padding, padding);
			// The listener is attached only when the view is created; a recycled expand view keeps
			// it.
			expand.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The limit is lifted and the list refreshed before the listener runs, so the
					// listener sees the full list.
					limited = false;
					notifyDataSetChanged();
					if (expandListener != null) {
						expandListener.onClick(v);
					}
				}
			});
			convertView = expand;
		}
		return convertView;
	}
}
