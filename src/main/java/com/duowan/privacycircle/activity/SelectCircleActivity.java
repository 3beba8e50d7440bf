/*
 * Shows a pinned-section list of circles and returns the one the user taps to the calling
 * activity. onCreate builds the list and an adapter subclass that flattens the server's circle
 * groups into parallel item and view-type lists, then loadCircles fetches groups for the current
 * location. The list only fills once that request answers or fails, since both paths go through
 * setCircleList. A tap hands back circleId and circleName with RESULT_OK and closes the screen.
 */
package com.duowan.privacycircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.QUAN.CircleGroup;
import com.duowan.QUAN.CircleInfo;
import com.duowan.QUAN.GetCircleRsp;
import com.duowan.jce.wup.UniPacket;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.activity.base.BaseActivity;
import com.duowan.privacycircle.adapter.CircleListAdapter;
import com.duowan.privacycircle.manager.LocationManager;
import com.duowan.privacycircle.task.WupTask;
import com.duowan.privacycircle.task.api.CircleApi;
import com.duowan.privacycircle.view.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

public class SelectCircleActivity extends BaseActivity{
	
	private PinnedSectionListView listView;
	
	protected CircleListAdapter adapter;
	
	private void loadCircles() {
		// The server reply always goes through setCircleList. The location-only first row shows up
		// only after this request answers or fails.
		new CircleApi().getCircle(this, true, 7, LocationManager.latitude, LocationManager.longitude,
				new WupTask.OnWupResultListener() {

					@Override
					public void onResult(int retCode, UniPacket packet) {
						GetCircleRsp rsp = packet.get("tRsp", new GetCircleRsp());

						// If the response is null, the list is left as it was.
						if (!WupTask.showErrorIfNull(SelectCircleActivity.this, rsp)) {
							adapter.setCircleList(rsp.circleGroups);
						}
					}

					@Override
					public void onError(Throwable ex) {
						// Passing null still rebuilds the list, so after a failure the user can at
						// least pick the location-only entry.
						adapter.setCircleList(null);
					}
					
				});
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_circle);
		listView = (PinnedSectionListView) findViewById(R.id.listView);
		listView.setShadowVisible(false);
		
		adapter = new CircleListAdapter(this) {
			
			@Override
			public void setCircleList(List<CircleGroup> groups) {
				// items and viewTypes are parallel lists and must stay the same length: each add
				// to one is matched by an add to the other. View types used here are 2 for the
				// location entry, 3 for a followed-group header, 0 for the nearby header and 1 for
				// a circle row.
				items.clear();
				viewTypes.clear();

				// first entry: pick no circle, just the current location
				CircleInfo nullCircle = new CircleInfo();
				nullCircle.name = getString(R.string.circle_item_location);
				nullCircle.locationType = -1;
				items.add(0, nullCircle);
				viewTypes.add(0, 2);
				
				if (groups != null) {
					List<CircleInfo> nearBy = new ArrayList<CircleInfo>();
					for (int i = 0; i < groups.size(); i++) {
						CircleGroup circleGroup = groups.get(i);
						String title = circleGroup.title;
						// the followed-circles group keeps its own section, all other circles are collected under "nearby"
						if (!TextUtils.isEmpty(title) && title.contains("我关注的")) {
							// A followed group with a city or distance set is not given its own
							// section; its circles fall through and are merged into nearby.
							// Example: a followed group with 2 circles plus another group with 3
							// gives 8 rows: location, header, 2 circles, nearby header, 3 circles.
							if (TextUtils.isEmpty(circleGroup.city) && TextUtils.isEmpty(circleGroup.distance)) {
								circleGroup.title = "";
								items.add(circleGroup);
								viewTypes.add(3);

								ArrayList<CircleInfo> circleInfos = circleGroup.circleInfos;
								for (int k = 0; k < circleInfos.size(); k++) {
									items.add(circleInfos.get(k));
									viewTypes.add(1);
								}
								continue;
							}
						}
																
						if (circleGroup.circleInfos != null) {
							nearBy.addAll(circleGroup.circleInfos);
						}
					}

					// The nearby section always comes after every followed section, whatever order
					// the server sent the groups in, and it is left out when no circles were
					// collected.
					if (nearBy != null && !nearBy.isEmpty()) {
						CircleGroup circleGroup = new CircleGroup(getString(R.string.circle_near_by), "", "", null);
						items.add(circleGroup);
						viewTypes.add(0);
						for (int i = 0; i < nearBy.size(); i++) {
							items.add(nearBy.get(i));
							viewTypes.add(1);
						}
					}
				}
				notifyDataSetChanged();
			}

			@Override
			protected View getGroupView(int position, View convertView) {
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.listitem_circle_group, null);
				}
				ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
				TextView titleView = (TextView) convertView.findViewById(R.id.name);
				CircleInfo conn = (CircleInfo) getItem(position);

				icon.setImageResource(R.drawable.icon_circle);
				titleView.setText(conn.name);

				return convertView;
			};

			@Override
			protected View getChildView(int position, View convertView) {
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.listitem_circle_child, null);
				}
				ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
				TextView titleView = (TextView) convertView.findViewById(R.id.name);
				TextView descrView = (TextView) convertView.findViewById(R.id.locationDesc);
				View divider = convertView.findViewById(R.id.divider);

				// The divider is hidden on the last row and on any row right before a nearby
				// header (type 0), so no line is drawn at the end of a section.
				if (position == getCount() - 1 || getItemViewType(position + 1) == 0) {
					divider.setVisibility(View.INVISIBLE);
				}
				else {
					divider.setVisibility(View.VISIBLE);
				}
				
				CircleInfo conn = (CircleInfo) getItem(position);
				int imgRes = R.drawable.icon_circle_city;
				// Any locationType other than 2 or 3 keeps the city icon, including the -1
				// location entry.
				switch (conn.locationType) {
				case 2:
					imgRes = R.drawable.icon_circle_location;
					break;
				case 3:
					imgRes = R.drawable.icon_circle_person;
					break;
				}
				icon.setImageResource(imgRes);
				titleView.setText(conn.name);

				if (conn.locationType == -1) {
					descrView.setVisibility(View.GONE);
					descrView.setText("");
				}
				else {
					descrView.setVisibility(View.VISIBLE);
					// The "(" flag puts negative values in parentheses rather than a minus sign.
					// Example: distance 1499 gives (1499 + 1) / 1000 = 1.5, shown as "1.50".
					SpannableStringBuilder builder = new SpannableStringBuilder(String.format("%(.2f",(conn.distance + 1) / 1000f));
					builder.setSpan(new ForegroundColorSpan(0xff333333), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					int start = builder.length();
					builder.append(" km");
					// The span starts at start + 1, so only "km" is gray and the leading space is
					// left without a span.
					builder.setSpan(new ForegroundColorSpan(0xff999999), start + 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					descrView.setText(builder);
				}

				return convertView;
			}
		};
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Section headers of type 0 can't be picked. Every other row is cast to CircleInfo
				// and returned.
				if (adapter == null || adapter.getItemViewType(position) == 0) {
					return;
				}
				CircleInfo circleInfo = (CircleInfo) adapter.getItem(position);
				if (circleInfo != null) {
					Intent intent = new Intent();
					intent.putExtra("circleId", circleInfo.circleId);
					intent.putExtra("circleName", circleInfo.name);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});
		
		loadCircles();
	}

}
