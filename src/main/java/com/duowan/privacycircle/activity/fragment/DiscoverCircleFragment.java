/*
 * Lists circles near the device's location and circles found by a keyword search, both in one
 * CircleListAdapter inside a PinnedSectionListView. onCreateView builds the list, the EmptyLayout
 * and the adapter, and onActivityCreated then wires the search callbacks and starts the first
 * refreshCircles. Each network callback ends in updateResults, which picks the empty-state text
 * and action, decides whether the adapter applies the show limit, and restores the saved scroll
 * position for non-search lists. Tapping a circle opens CircleActivity with request code 20010,
 * and its result updates that circle's concern flag in the adapter.
 */
package com.duowan.privacycircle.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.QUAN.CircleInfo;
import com.duowan.QUAN.GetCircleRsp;
import com.duowan.QUAN.SearchCircleRsp;
import com.duowan.android.base.net.VolleyErrorHelper;
import com.duowan.android.base.util.NetworkUtils;
import com.duowan.jce.wup.UniPacket;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.activity.CircleActivity;
import com.duowan.privacycircle.activity.CreateCircleTypeActivity;
import com.duowan.privacycircle.adapter.CircleListAdapter;
import com.duowan.privacycircle.manager.LocationManager;
import com.duowan.privacycircle.task.WupTask;
import com.duowan.privacycircle.task.api.CircleApi;
import com.duowan.privacycircle.view.EmptyLayout;
import com.duowan.privacycircle.view.PinnedSectionListView;
import com.duowan.privacycircle.view.SearchView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows nearby circles and circle search results in one adapter. loadedCircles keeps the last
 * normal load, so leaving a search can show it again without a new request.
 */
public class DiscoverCircleFragment extends SlidingFragment implements
	CircleListAdapter.OnCircleItemClickListener {

	protected CircleListAdapter adapter;
	EmptyLayout emptyLayout;
	private PinnedSectionListView listView;
	private SearchView searchView;

	/**
	 * Only a successful refreshCircles changes this list, and it clears it before refilling it, so
	 * it never holds two loads at once.
	 */
	final List loadedCircles = new ArrayList();
	/**
	 * While false, non-search updates pass the show limit to the adapter. It starts true,
	 * onActivityCreated sets it false when a positive show limit is given, and the limit's click
	 * listener sets it true again so the next non-search update is unlimited.
	 */
	boolean needsReload = true;

	/**
	 * Saved before each search and restored on each non-search update. Both start at 0, so the
	 * first load shows the top of the list.
	 */
	private int firstVisiblePosition;

	private int firstVisibleOffset;

	/**
	 * Turns the no-data action into a button that opens CreateCircleTypeActivity, labelled with
	 * the create-circle string.
	 */
	private void setEmptyAction(EmptyLayout emptyLayout) {
		emptyLayout.setNoDataClickListener(new EmptyLayout.OnClickListener() {

			@Override
			public String getText() {
				return getString(R.string.pc_create_circle);
			}

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CreateCircleTypeActivity.class);
				startActivity(intent);
			}
		});
	}

	private void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	private void updateList(List list, boolean isSearching) {
		updateResults(list, isSearching, null);
	}

	/**
	 * The throwable only matters for an empty non-search result. Searching shows the search hint
	 * with the create action. A network error shows the error text with a button that calls
	 * refreshCircles again. Otherwise the text is hint2 with no action when search is hidden, and
	 * hint1 with the create action when it is not. Example: a refresh that fails offline arrives
	 * with list null, isSearching false and a network error, so it gets the error text and the
	 * refresh button.
	 */
	final void updateResults(List list, boolean isSearching, Throwable t) {
		if (getActivity() == null) {
			return;
		}
		// The isAdded check guards the getString calls, which need the fragment attached.
		if ((list == null || list.isEmpty()) && this.isAdded()) {
			if (isSearching) {
				emptyLayout.setNoDataText(getString(R.string.pc_circle_search_hint3));
				setEmptyAction(emptyLayout);
				emptyLayout.showNoData("无结果");
			} else {
				if (VolleyErrorHelper.isNetworkError(t)) {
					emptyLayout.setNoDataText(getString(R.string.pc_circle_search_error));
					emptyLayout.setNoDataClickListener(new EmptyLayout.OnClickListener() {

						@Override
						public String getText() {
							return "点击刷新";
						}

						@Override
						public void onClick(View v) {
							refreshCircles();
						}

					});
					emptyLayout.showEmpty();

				} else {
					if (isSearchHidden()) {
						emptyLayout.setNoDataText(getString(R.string.pc_circle_search_hint2));
						emptyLayout.setNoDataClickListener(null);
					} else {
						emptyLayout.setNoDataText(getString(R.string.pc_circle_search_hint1));
						setEmptyAction(emptyLayout);
					}
					emptyLayout.showNoData("无结果");
				}

			}
		}
		// Search results are always shown in full. Nearby lists are limited only while needsReload
		// is false.
		if (isSearching) {
			adapter.setLimited(false);
			adapter.clearLimit();
		} else {
			adapter.setLimited(needsReload ? false : true);
			if (!needsReload) {
				adapter.setLimit(getShowLimit(), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						needsReload = true;
					}
				});
			}
		}

		// This is reached even for a null or empty list, so the adapter is also emptied when the
		// empty state is shown.
		adapter.setData(list);

		if (!isSearching) {
			// Returning from a search through onBack lands here, so the user is put back where
			// they were before searching.
			listView.setSelectionFromTop(firstVisiblePosition, firstVisibleOffset);
		}
	}

	/**
	 * The offset is the pixel top of the first visible child, negative when that row is partly
	 * scrolled off, and 0 when the list has no children.
	 */
	final void saveScrollPosition() {
		firstVisiblePosition = listView.getFirstVisiblePosition();
		View view = listView.getChildAt(0);
		firstVisibleOffset = view != null ? view.getTop() : 0;
	}

	/**
	 * Without a network it shows the error layout, whose click comes back here; otherwise it shows
	 * loading and sends the request. Each callback checks getActivity again because the fragment
	 * may have been detached while waiting.
	 */
	final void refreshCircles() {
		if (getActivity() == null) {
			return;
		}

		if (!isNetworkAvailable()) {
			emptyLayout.showError();
			return;
		}

		emptyLayout.showLoading();
		new CircleApi().getCircle(getActivity(), false, 16, LocationManager.latitude, LocationManager.longitude,
				new WupTask.OnWupResultListener() {
					@Override
					public void onResult(int resultCode, UniPacket uniPacket) {
						GetCircleRsp rsp = uniPacket.get("tRsp", new GetCircleRsp());
						if (getActivity() == null) {
							return;
						}
						// The cached list is replaced and shown only when showErrorIfNull returns
						// false; otherwise the callback does nothing more.
						if (!WupTask.showErrorIfNull(getActivity(), rsp)) {
							MobclickAgent.onEvent(getActivity(), "discover_circle_search_result");
							loadedCircles.clear();
							loadedCircles.addAll(rsp.circleGroups);

							updateList(loadedCircles, false);
						}
					}

					@Override
					public void onError(Throwable t) {
						// Passing the throwable lets updateResults tell a network error apart from
						// an empty result.
						updateResults(null, false, t);
					}
				}
		);
	}

	@Override
	public String getTitle() {
		return getString(R.string.pc_slidingmenu_discover_circle);
	}

	@Override
	public void onCircleItemClick(int position, CircleInfo circleInfo) {
		// The circle is looked up by position in the adapter rather than taken from the circleInfo
		// argument. The request code matches the one checked in onActivityResult.
		CircleInfo circle = (CircleInfo) adapter.getItem(position);
		if (circle != null) {
			if (getActivity() != null) {
				Intent intent = new Intent(getActivity(), CircleActivity.class);
				intent.putExtra("circleId", circle.circleId);
				intent.putExtra("circleName", circle.name);
				startActivityForResult(intent, 20010);
			}
		}
	}

	@Override
	public View getActionBarRight() {
		if (getActivity() == null) {
			return null;
		}
		TextView view = Utils.createTextView(getActivity());
		view.setText(R.string.pc_create_circle_action);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					Intent intent = new Intent(getActivity(), CreateCircleTypeActivity.class);
					startActivity(intent);
				}
			}
		});
		return view;
	}

	protected boolean isNetworkAvailable() {
		if (getActivity() == null) {
			return false;
		}
		return NetworkUtils.isNetworkAvailable(getActivity());
	}

	/**
	 * This is 0 when there are no arguments or no "extra.SHOW_LIMIT" key, and only a value above 0
	 * turns on the collapsed mode.
	 */
	protected int getShowLimit() {
		Bundle args = getArguments();
		if (args != null) {
			return args.getInt("extra.SHOW_LIMIT", 0);
		}

		return 0;
	}

	/**
	 * Subclasses can return true to hide the search view and use the no-action empty text; here it
	 * is always false.
	 */
	public boolean isSearchHidden() {
		return false;
	}

	@Override
	public void onPageShow() {
		super.onPageShow();
		if (searchView != null) {
			searchView.reset();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getActivity() != null) {
			MobclickAgent.onEvent(getActivity(), "discover_circle_visit");
		}
		// An empty keyword or one shorter than two characters only shows a toast. For example, "a"
		// is rejected and "ab" is searched. The scroll position is saved before the request so
		// onBack can restore it.
		searchView.setOnActionListener(new SearchView.OnActionListener() {
			@Override
			public void onSearch(String keywords) {
				if (TextUtils.isEmpty(keywords)) {
					showToast("搜索条件不能为空");
					return;
				}
				if (keywords.length() < 2) {
					showToast("搜索条件需要两个以上字符");
					return;
				}
				emptyLayout.showLoading();
				saveScrollPosition();

				if (getActivity() != null) {
					new CircleApi().searchCircle(getActivity(), true,
							keywords, LocationManager.latitude, LocationManager.longitude, new WupTask.OnWupResultListener() {
								@Override
								public void onResult(int resultCode, UniPacket uniPacket) {
									SearchCircleRsp rsp = uniPacket.get("tRsp", new SearchCircleRsp());
									if (getActivity() == null) {
										return;
									}
									if (!WupTask.showErrorIfNull(getActivity(), rsp)) {
										updateList(rsp.circleGroups, true);
									}
								}

								@Override
								public void onError(Throwable t) {
									// No throwable is passed here, so an error during a search
									// shows the same empty state as a search with no results.
									updateList(null, true);
								}
							}
					);
				}
			}

			@Override
			public void onSearchTextChanged(String keywords) {

			}

			@Override
			public void onSearchCancel() {

			}

			@Override
			public void onSearchClear() {

			}

			@Override
			public void onBack() {
				// Shows the cached nearby list again without a new request; because isSearching is
				// false, the limit and the saved scroll position are applied again.
				updateList(loadedCircles, false);
			}
		});
		if (isSearchHidden()) {
			searchView.setVisibility(View.GONE);
		}
		adapter.setOnCircleItemClickListener(this);
		// a show limit keeps the list collapsed until the user expands it
		if (getShowLimit() > 0) {
			needsReload = false;
		}
		refreshCircles();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 20010) {
				if (data != null) {
					// A missing id reads as 0, and a missing concern flag reads as false.
					long circleId = data.getLongExtra("circleId", 0);
					boolean isConcern = data.getBooleanExtra("circleConcern", false);
					if (adapter != null) {
						adapter.updateConcern(circleId, isConcern);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Location updates start when the fragment is attached, before onActivityCreated calls
		// refreshCircles and reads LocationManager's coordinates.
		LocationManager.getInstance(activity).startLocation();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pc_fragment_discover_circle, null);
		listView = (PinnedSectionListView) view.findViewById(R.id.discover_circle_list);
		searchView = (SearchView) view.findViewById(R.id.search_view);
		listView.setShadowVisible(false);
		// The EmptyLayout is built around listView, and its error click retries refreshCircles.
		// The adapter exists only if an activity was attached at this point.
		emptyLayout = new EmptyLayout(container.getContext(), listView);
		emptyLayout.setErrorLayout(R.layout.pc_widget_fail_response);
		emptyLayout.setErrorClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshCircles();
			}
		});
		if (getActivity() != null) {
			adapter = new CircleListAdapter(getActivity());
			listView.setAdapter(adapter);
		}
		return view;
	}
}
