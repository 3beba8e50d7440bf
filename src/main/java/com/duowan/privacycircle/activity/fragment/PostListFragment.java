/*
 * Shows a pull-to-refresh feed of secrets. When the view is created it wires up the list and shows
 * the disk cache at once. It then fetches the first page of 20 from the server and loads further
 * pages starting from lastSecretId. A successful first page replaces the adapter items and
 * rewrites the cache. It then asks for the guide list and, through refreshBannerAndLocation, the
 * banner and a location check, either of which can lock the sliding menu behind a recommend card.
 * Paging stops when the server returns a next id of -1 or 0, which adds an end footer and allows
 * only pull-from-start. Scroll position is saved in onStop by detaching the adapter and restored
 * in onStart, unless a post view click cleared stateSaved.
 */
package com.duowan.privacycircle.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.duowan.QUAN.IdRange;
import com.duowan.QUAN.SecretInfo;
import com.duowan.QUAN.SecretListRsp;
import com.duowan.QUAN.SystemListRsp;
import com.duowan.jce.wup.UniPacket;
import com.duowan.privacycircle.ErrorMessage;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.activity.PostActivity;
import com.duowan.privacycircle.activity.SlidingMainActivity;
import com.duowan.privacycircle.adapter.SecretListAdapter;
import com.duowan.privacycircle.manager.ActivityManager;
import com.duowan.privacycircle.manager.CacheManager;
import com.duowan.privacycircle.manager.LocationManager;
import com.duowan.privacycircle.task.HttpTask;
import com.duowan.privacycircle.task.WupTask;
import com.duowan.privacycircle.task.api.MiscApi;
import com.duowan.privacycircle.task.api.PostApi;
import com.duowan.privacycircle.view.EmptyLayout;
import com.duowan.privacycircle.view.LocalizedPullRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 吐槽列表
 * 
 *
 */
public class PostListFragment extends SlidingFragment implements
		OnRefreshListener2 {

	protected LocalizedPullRefreshListView listView;
	protected EmptyLayout emptyLayout;
	protected View postButton;
	protected SecretListAdapter adapter;
	protected TextView footerView;
	/**
	 * Set by showEndFooter once the server reports no further page, and cleared by each successful
	 * refresh; while it is set, scrolling near the bottom does not call loadMore.
	 */
	protected boolean endReached;
	/**
	 * Start id for the next loadMore request: -1 before anything is loaded, then the server's
	 * nextBeginId, or the oldest cached id minus one. A value of -1 or 0 after a response means
	 * the last page was reached.
	 */
	protected long lastSecretId = -1;
	/**
	 * Keeps loadMore requests from overlapping; it is set before the request and cleared in both
	 * onResult and onError.
	 */
	protected boolean loadingMore = false;

	/**
	 * 列表中第一个可见项的位置
	 */
	protected int firstVisibleIndex = 0;
	/**
	 * Position and pixel offset of the first visible row, captured in saveListState and applied in
	 * restoreListState; startRefresh zeroes them so a refresh starts at the top.
	 */
	private int savedPosition;
	private int savedOffset;
	/**
	 * When false, the next onStop leaves the adapter attached and the next onStart skips the
	 * restore. It is cleared by a post view click and set back to true at the end of every
	 * restoreListState.
	 */
	boolean stateSaved;

	/**
	 * 标题
	 */
	@Override
	public String getTitle() {
		return getString(R.string.secrets_list_tab_new);
	}

	public PostListFragment() {
	}


	// 点击发送图片按钮
	protected void openPostActivity(View v) {
		// Request code 0 is the one onActivityResult answers with startRefresh on RESULT_OK; the
		// request is started on the activity rather than on the fragment.
		if (getActivity() != null) {
			Intent intent = new Intent(getActivity(), PostActivity.class);
			getActivity().startActivityForResult(intent, 0);
		}
	}

	/**
	 * 初始化列表
	 * 
	 */
	private void initList(View rootView) {
		// Returns before any field is set if the view or activity is missing, which leaves
		// listView and adapter null.
		if (rootView == null || getActivity() == null)
			return;
		listView = (LocalizedPullRefreshListView) rootView
				.findViewById(R.id.voice_list);
		// The empty/loading overlay is attached to the inner ListView from getRefreshableView, not
		// to the pull-to-refresh wrapper.
		emptyLayout = new EmptyLayout(rootView.getContext(),
				listView.getRefreshableView());
		adapter = new SecretListAdapter(getActivity(), true);
		// Clicking a post clears stateSaved, so the next onStop and onStart leave the list and its
		// position alone.
		adapter.setPostViewClickListener(new SecretListAdapter.OnPostViewClickListener() {
			@Override
			public void onPostViewClick() {
				stateSaved = false;
			}
		});
		listView.setOnRefreshListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
		// 列表向下滑时加载更多
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires only when the last visible row sits exactly four rows before the end. For
				// example, with 30 rows and 8 visible it fires at firstVisibleItem 18, since 18 +
				// 8 == 26. The flags block a second request while one is running or after the end
				// footer.
				if (firstVisibleItem + visibleItemCount == totalItemCount - 4
						&& !loadingMore && !endReached) {
					loadMore();
				}
				// Recorded on every scroll so scrollToTop can decide whether to jump before
				// animating.
				firstVisibleIndex = firstVisibleItem;
			}
		});
	}


	/**
	 * 刷新横幅和请求位置
	 */
	private void refreshBannerAndLocation() {
		// 列表为空时不刷新
		boolean shouldRefresh = !(PostListFragment.this instanceof CirclePostListFragment)
				&& adapter.getCount() != 0;
		// CirclePostListFragment never gets a banner or location check. Other instances skip both
		// while the adapter is empty, so onVisible before the first load does nothing.
		if (shouldRefresh) {
			loadBanner();
			requestLocation();
		}
	}

	/**
	 * 显示专区推荐和锁主界面
	 * 
	 */
	final void lockSlidingMenu() {
		// Locks the menu first, then adds a recommend card whose click unlocks it, so the menu
		// stays locked until that card is clicked.
		if (getActivity() != null) {
			((SlidingMainActivity) getActivity()).setSlidingMenuLocked(true);
		}
		if (adapter != null) {
			// 点击后解除锁定
			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getActivity() != null) {
						((SlidingMainActivity) getActivity()).setSlidingMenuLocked(false);
					}
				}
			};
			adapter.addRecommendCard(clickListener);
		}
	}

	/**
	 * 隐藏专区入口
	 * 
	 */
	final void hideBanner() {
		adapter.removeBanner();
	}

	/**
	 * 创建misc API
	 */
	protected MiscApi createMiscApi() {
		// Overridable factory so subclasses can supply their own MiscApi to loadBanner.
		return new MiscApi();
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Same path as startRefresh, minus the saved-position reset and the programmatic
		// refreshing state.
		refreshList();
	}

	/**
	 * 展现横幅
	 */
	protected void showBanner(String json) {
		// A banner is shown only when the JSON field available is the string "1"; any other value,
		// including a missing field, removes it. A banner whose activity_id ActivityManager
		// blacklists under "banner" is not added, and an existing one is kept. Malformed JSON is
		// only logged and the list stays as it was.
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.optString("available").equals("1")) {
				String link = jsonObject.optString("url");
				String imageUrl = jsonObject.optString("picurl");
				int activityId = jsonObject.optInt("activity_id");
				Activity activity = getActivity();
				if (activity != null
						&& !new ActivityManager().isBlacklisted(
								activity.getApplicationContext(),
								"banner", activityId)) {
					adapter.addBanner(link, imageUrl, activityId);
				}
			} else {
				hideBanner();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fragment重新展现时刷新横幅和重新请求位置
	 * 
	 */
	@Override
	public void onVisible() {
		super.onVisible();
		// Each return to this page re-runs the banner and location check, subject to the
		// conditions in refreshBannerAndLocation.
		refreshBannerAndLocation();
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Pull-up and the scroll trigger share loadMore, whose loadingMore flag keeps them from
		// overlapping.
		loadMore();
	}

	/**
	 * Header右部
	 */
	@Override
	public View getActionBarRight() {
		// Inflated with a null parent, so layout params on the XML root are not applied. A click
		// anywhere on the view logs an analytics event and toggles the sliding menu.
		View actionBar = getActivity().getLayoutInflater().inflate(
				R.layout.secret_list_actionbar, null);
		if (actionBar != null) {
			actionBar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SlidingMainActivity activity = (SlidingMainActivity) getActivity();
					if(activity!=null){
						MobclickAgent.onEvent(activity, "concern_circle_icon_clicked");
						SlidingMenu slidingMenu = activity.getSlidingMenu();
						if(slidingMenu!=null){
							slidingMenu.toggle();
						}
					}
				}
			});
		}
		return actionBar;
	}

	/**
	 * 保存吐槽缓存
	 * 
	 */
	protected void saveSecretCache() {
		// Writes whatever the adapter currently holds under the key all_secret_cache, which
		// loadCachedSecrets reads back on the next start.
		if (getActivity() != null) {
			CacheManager cacheManager = new CacheManager();
			cacheManager.writeCache(getActivity(),
					"all_secret_cache", adapter.getItems());
		}
	}

	/**
	 * 加载缓存中的吐槽, 启动时缓存中有数据则展示缓存
	 * 
	 */
	protected void loadCachedSecrets() {
		if (getActivity() != null) {
			CacheManager cacheManager = new CacheManager();
			List<SecretInfo> secretList = cacheManager.readList(getActivity(),
					"all_secret_cache");
			if (secretList != null && secretList.size() != 0) {
				// The next page starts one below the oldest cached id; for example, a cache ending
				// at id 500 gives lastSecretId 499. A successful refresh later replaces this with
				// the server's nextBeginId.
				lastSecretId = secretList.get(secretList.size() - 1).secretId - 1;
				adapter.setItems(secretList);
			}
			// Guide entries cached under guide_secret_cache are read on their own and shown even
			// when the secret cache is empty.
			List systemList = cacheManager.readList(getActivity(),
					"guide_secret_cache");
			if (systemList != null && systemList.size() != 0) {
				adapter.updateGuideList(systemList);
			}
		}
	}

	/**
	 * 刷新吐槽列表
	 * 
	 */
	protected void refreshList() {
		if (getActivity() != null) {
			MobclickAgent.onEvent(getActivity(), "1350_home_secret_list");
			// 刷新开始前开启双向刷新
			listView.setMode(Mode.BOTH);
			// 移除底部的到底提示
			listView.getRefreshableView()
					.removeFooterView(footerView);
			// The loading overlay appears only when nothing, cached or fetched, is on screen;
			// otherwise the pull header is the only sign of progress.
			if (adapter.getItemCount() == 0) {
				emptyLayout.showLoading();
			}
			PostApi postApi = createPostApi();
			// Unlike loadMore, which starts at lastSecretId, the range here is -1, -1, so the
			// request does not depend on paging state; 20 is the same page size loadMore uses.
			IdRange idRange = new IdRange(-1, -1);
			postApi.getSecretList(getActivity(), false, idRange,
					20, 0, LocationManager.latitude,
					LocationManager.longitude, new WupTask.OnWupResultListener() {
						@Override
						public void onCancel() {
							super.onCancel();
							// A cancelled request shows the network-unavailable text only when the
							// list is empty; existing items stay on screen.
							if (adapter.getItemCount() == 0
									&& getActivity() != null) {
								emptyLayout
										.setNoDataText(getString(R.string.label_network_unavailable));
								emptyLayout.showEmpty();
							}
							listView.onRefreshComplete();
						}

						@Override
						public void onResult(int resultCode, UniPacket packet) {
							// The refresh header is closed before any checks, so it closes even
							// when the response is rejected.
							listView.onRefreshComplete();
							SecretListRsp secretListRsp = (SecretListRsp) packet
									.get("tRsp", new SecretListRsp());
							// 判断是否空
							if ((getActivity() != null)
									&& (!WupTask.showErrorIfNull(
											getActivity(), secretListRsp))
									&& (!WupTask.checkError(getActivity(),
											secretListRsp.status))) {
								if (secretListRsp.status == 0) {
									lastSecretId = secretListRsp.nextBeginId;
									List<SecretInfo> secretList = secretListRsp.secrets;
									// setItems replaces every item, so the friend-count row and
									// the contact guide are added again after it on every refresh.
									adapter.setItems(secretList);
									adapter.addFriendCountItem(secretListRsp.friendCount);
									// 没有联系人时加入联系人指引
									if (!Utils.hasContacts(getActivity())) {
										adapter.addContactGuideAtHeader();
									}
									// When getItemCount is zero, the cache is left as it was and
									// the empty hint is shown instead of the list.
									if (adapter.getItemCount() != 0) {
										saveSecretCache();
									} else {
										// 数据为空
										emptyLayout
												.setNoDataText(getString(R.string.secret_list_empty_hint));
										emptyLayout.showEmpty();
										footerView.setVisibility(View.GONE);
									}
									// A refresh always reopens paging and jumps to the top; the
									// showEndFooter call just below can close paging again at
									// once.
									endReached = false;
									listView.getRefreshableView()
											.setSelection(0);

									// A next id of -1 or 0 means this page was the last, so the
									// footer is shown at once. With no items it is not shown,
									// which leaves the empty layout alone.
									if ((lastSecretId == -1 || lastSecretId == 0)
											&& adapter.getItemCount() != 0) {
										showEndFooter();
									}

									// 在secretList获取成功后，去获取系统指引列表
									PostApi systemApi = new PostApi();
									systemApi
											.getSystemList(
													getActivity(),
													new WupTask.OnWupResultListener() {
														@Override
														public void onResult(
																int resultCode,
																UniPacket packet) {
															SystemListRsp systemListRsp = (SystemListRsp) packet
																	.get("tRsp",
																			new SystemListRsp());
															if (getActivity() != null
																	&& !WupTask
																			.showErrorIfNull(
																					getActivity(),
																					systemListRsp)
																	&& !WupTask
																			.checkError(
																					getActivity(),
																					systemListRsp.status)) {
																if (systemListRsp.status == 0) {
																	adapter.updateGuideList(systemListRsp.systems);
																}
															}
														}

														@Override
														public void onError(
																Throwable e) {
														}
													});

									// 需要时锁定侧拉菜单
									if (((SlidingMainActivity)getActivity()).isLockRequired()) {
										// The host activity decides whether a lock is needed here;
										// the banner and location step that follows can also lock
										// the menu through requestLocation.
										lockSlidingMenu();
									}
									// 刷新专区和位置
									refreshBannerAndLocation();
								}
							}
						}

						@Override
						public void onError(Throwable e) {
							// Errors show the ErrorMessage text only on an empty list; with items
							// present the old list stays and only the header closes.
							if (adapter.getItemCount() == 0
									&& getActivity() != null) {
								emptyLayout
										.setNoDataText(ErrorMessage
												.getErrorMessage(
														getActivity(), e));
								emptyLayout.showEmpty();
							}
							listView.onRefreshComplete();
						}
					});
		}
	}



	/**
	 * 加载更多
	 * 
	 */
	protected void loadMore() {
		// loadMore does not check endReached itself. The scroll listener checks it, and
		// showEndFooter's PULL_FROM_START mode turns off pull-up.
		boolean ready = !loadingMore && getActivity() != null;
		if (ready) {
			loadingMore = true;
			PostApi postApi = new PostApi();
			// If lastSecretId is still -1, this request has the same range as the one refreshList
			// sends.
			IdRange idRange = new IdRange(lastSecretId, -1);
			postApi.getSecretList(getActivity(), false, idRange,
					20, 0, LocationManager.latitude,
					LocationManager.longitude, new WupTask.OnWupResultListener() {
						@Override
						public void onResult(int resultCode, UniPacket packet) {
							// The flag is cleared before validation, so a rejected response still
							// allows the next attempt.
							loadingMore = false;
							listView.onRefreshComplete();
							SecretListRsp secretListRsp = (SecretListRsp) packet
									.get("tRsp", new SecretListRsp());
							if (getActivity() != null
									&& !WupTask.showErrorIfNull(getActivity(),
											secretListRsp)
									&& !WupTask.checkError(getActivity(),
											secretListRsp.status)) {
								if (secretListRsp.status == 0) {
									lastSecretId = secretListRsp.nextBeginId;
									// addItems appends, unlike setItems in refreshList; the whole
									// list, not just the new page, is then written to the cache.
									adapter.addItems(secretListRsp.secrets);

									if (adapter.getItemCount() != 0) {
										saveSecretCache();
									}

									if ((lastSecretId == -1 || lastSecretId == 0)
											&& adapter.getItemCount() != 0) {
										showEndFooter();
									}
								}
							}
						}

						@Override
						public void onError(Throwable e) {
							// Unlike refreshList, a failure here only shows a toast and never
							// touches the empty layout.
							loadingMore = false;
							listView.onRefreshComplete();
							if (getActivity() != null) {
								Utils.showToast(getActivity(),
										R.string.label_network_unavailable);
							}
						}
					});
		}
	}

	/**
	 * Locks the sliding menu when no current fix is available, or when the current fix and
	 * yesterday's fix are more than 5000 meters apart (for example, 4800 m leaves it unlocked).
	 * With a current fix but no fix from yesterday, nothing happens.
	 */
	public void requestLocation() {
		LocationManager manager = LocationManager
				.getInstance(getActivity());
		manager.requestLocation(new LocationManager.OnLocationListener() {
			@Override
			public void onLocation(BDLocation currentLocation, BDLocation yesterdayLocation) {
				if (currentLocation == null) {
					lockSlidingMenu();
				} else if (currentLocation != null && yesterdayLocation != null) {
					float[] dist = new float[1];
					Location.distanceBetween(currentLocation.getLatitude(), currentLocation.getLongitude(),
							yesterdayLocation.getLatitude(), yesterdayLocation.getLongitude(), dist);
					if (dist[0] > 5000) {
						lockSlidingMenu();
					}
				}
			}
		});

	}

	/**
	 * 滚动到顶部
	 * 
	 */
	public void scrollToTop() {
		try {
			// Far down the list, it first jumps to row 5 so the smooth scroll covers only a few
			// rows; for example, firstVisibleIndex 40 jumps to 5, then animates to 0. Exceptions
			// are swallowed, so a call with no list does nothing.
			if (firstVisibleIndex > 5) {
				listView.getRefreshableView().setSelection(5);
			}
			listView.getRefreshableView().smoothScrollToPosition(0);
		} catch (Exception e) {
		}
	}

	/**
	 * 开始进入刷新
	 * 
	 */
	protected void startRefresh() {
		// Clearing the saved position keeps a later restoreListState from jumping back into the
		// old list.
		savedPosition = 0;
		savedOffset = 0;
		listView.setRefreshing(true);
		// 当没有秘密数据时刷新使用loading页 (refreshList shows it). The pull-to-refresh view calls no
		// listener from setRefreshing, so the list is refreshed here with or without cached data.
		refreshList();
	}

	/**
	 * 创建PostApi
	 */
	protected PostApi createPostApi() {
		return new PostApi();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			startRefresh();
		}
		// For request code 1, result 2 removes the secret whose id arrives in extra sId, and
		// result 1 replaces an item with the serialized update. With any result code, the cache is
		// then rewritten to match the adapter.
		if (requestCode == 1) {
			if(data==null || adapter==null){
				return;
			}
			if (resultCode == 2) {
				// A missing sId gives 0, which is passed to removeById as is.
				long id = data.getLongExtra("sId", 0);
				adapter.removeById(id);
			} else if (resultCode == 1) {
				SecretInfo updatedSecret = (SecretInfo) data
						.getSerializableExtra("com.duowan.secret.activity.PostDetailActivity.intent.extra.UPDATE_EXTRA");
				adapter.updateItem(updatedSecret);
			}
			saveSecretCache();
		}

		// Request code 2 reloads the list only when the result carries extra.IS_TRACK_CLEANED set
		// to true.
		if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null
				&& data.getExtras().getBoolean("extra.IS_TRACK_CLEANED")) {
			startRefresh();
		}
	}

	/**
	 * 加载banner
	 * 
	 */
	protected void loadBanner() {

		// Shows the cached banner JSON at once, then asks the server. An unsuccessful response
		// hides the banner, while onFailure leaves whatever is shown.
		final FragmentActivity activity = getActivity();
		if (activity == null)
			return;
		// 加载缓存
		String cached = (String) (new CacheManager().readCache(activity,
				"banner", String.class));
		if (cached != null) {
			// 展现横幅
			showBanner(cached);
		}

		createMiscApi().getActivity(activity, "banner",
				new HttpTask.OnResultListener() {
					@Override
					public void onResponse(boolean success, String response) {

						if (success) {
							// 展现横幅
							showBanner(response);
						} else {
							hideBanner();
						}
					}

					@Override
					public void onFailure(Throwable e) {
					}
				});
	}


	/**
	 * 显示底部到底提示
	 * 
	 */
	protected void showEndFooter() {
		// Pull-up is turned off once the end is reached; refreshList turns BOTH back on and
		// removes the footer, so each refresh starts without it.
		listView.setMode(Mode.PULL_FROM_START);
		// An empty refresh hides the footer; shown again here.
		footerView.setVisibility(View.VISIBLE);
		listView.getRefreshableView().addFooterView(footerView);
		endReached = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance keeps its adapter and lastSecretId across configuration changes, and
		// onCreate is not called again for it. onViewCreated still runs and reloads the cache and
		// refreshes.
		setRetainInstance(true);
		// Starts true so the first onStop saves the list position.
		stateSaved = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both views are inflated with a null parent. The footer is created once here and reused
		// by showEndFooter and refreshList.
		View rootView = inflater.inflate(R.layout.fragment_pts_secret_list,
				null);
		footerView = (TextView) inflater.inflate(R.layout.loading_list_footer,
				null);
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		restoreListState();
	}

	@Override
	public void onStop() {
		super.onStop();
		saveListState();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		postButton = view.findViewById(R.id.post_button);
		postButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPostActivity(v);
			}
		});
		initList(view);
		// Order matters: initList creates the adapter that loadCachedSecrets fills, and
		// startRefresh then fetches over the cached items, so the loading overlay shows only when
		// the cache was empty.
		loadCachedSecrets();
		startRefresh();
	}

	protected void saveListState() {
		// Captures the first visible row and its top edge relative to the list; for example, row
		// 12 scrolled up by 40 px gives savedPosition 12 and savedOffset -40. It then detaches the
		// adapter, which restoreListState attaches again.
		if (stateSaved && listView!=null) {
			ListView list = listView.getRefreshableView();
			if(list!=null){
				savedPosition = list.getFirstVisiblePosition();
				View v = list.getChildAt(0);
				savedOffset = (v == null) ? 0 : v.getTop();
				listView.setAdapter(null);	
			}
		}
	}
	
	protected void restoreListState() {
		// The saved values are used once and then zeroed, and stateSaved is set back to true even
		// when the restore was skipped.
		if (stateSaved && adapter!=null && listView!=null) {
			listView.setAdapter(adapter);
			ListView list = listView.getRefreshableView();
			if(list!=null){
				list.setSelectionFromTop(savedPosition, savedOffset);
			}
			savedPosition = 0;
			savedOffset = 0;
		}
		stateSaved = true;
	}
	
	/**
	 * 回到顶部
	 */
	@Override
	public void onPageHide() {
		// Leaving the page scrolls the list back to the top.
		scrollToTop();
	}

}
