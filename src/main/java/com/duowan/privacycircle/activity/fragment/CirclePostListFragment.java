/*
 * Shows a paged list of posts for one circle, where circleId comes from the fragment arguments and
 * 0 selects the general feed mode. refreshList asks for the first page of 20, retypes the rows
 * from the circle's type bits, may add a tip row at the top, and then stores the list in a cache
 * keyed by circleId. loadMore continues from lastSecretId, which both calls set from the
 * response's nextBeginId, and it applies the type that refreshList chose. loadCachedSecrets fills
 * the list from that cache and derives lastSecretId from the last cached post. The loadingMore
 * flag keeps more than one page request from running at a time.
 */
package com.duowan.privacycircle.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.duowan.QUAN.CircleInfo;
import com.duowan.QUAN.GetCircleListRsp;
import com.duowan.QUAN.IdRange;
import com.duowan.QUAN.SecretInfo;
import com.duowan.jce.wup.UniPacket;
import com.duowan.privacycircle.ErrorMessage;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.activity.CircleActivity;
import com.duowan.privacycircle.activity.PostActivity;
import com.duowan.privacycircle.manager.CacheManager;
import com.duowan.privacycircle.manager.LocationManager;
import com.duowan.privacycircle.task.WupTask;
import com.duowan.privacycircle.task.api.CircleApi;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CirclePostListFragment extends PostListFragment{
	
	/**
	 * The %s is filled with circleId, so circle 42 uses "circle_secret_cache_42" and circleId 0
	 * has its own key.
	 */
	private final String cacheKeyFormat = "circle_secret_cache_%s"; 
	long circleId = 0;
	/** The type the first page gave the circle's rows (7 or 8), 0 where rows keep the server's. */
	int secretsType = 0;
	
	@Override
	protected void saveSecretCache() {
		if (getActivity() != null && adapter != null) {
			CacheManager cacheManager = new CacheManager();
			cacheManager.writeCache(getActivity(), String.format(cacheKeyFormat, circleId), adapter.getData());
		}
	}

	@Override
	protected void loadCachedSecrets() {
		if (getActivity() != null && adapter != null) {
			CacheManager cacheManager = new CacheManager();
			List<SecretInfo> cache = cacheManager.readList(getActivity(), String.format(cacheKeyFormat, circleId));
			if (cache != null && cache.size() != 0) {
				//取最后的一个secretId 小一个当作下次请求的secretId
				lastSecretId = cache.get(cache.size() - 1).secretId - 1;
				adapter.setData(cache);
			}
		}
	}

	@Override
	protected void refreshList() {
		if (getActivity() != null && adapter != null) {
			MobclickAgent.onEvent(getActivity(), "1350_home_secret_list");
			// first request
			listView.setMode(Mode.BOTH);
			listView.getRefreshableView().removeFooterView(footerView);
			
			if (adapter.getCount() == 0) {
				emptyLayout.showLoading();
			}
			CircleApi api = new CircleApi();
			// IdRange(-1, -1) asks for the first page; 20 is the page size, and the next argument
			// is 0 for circleId 0 and 1 otherwise.
			api.getCircleList(getActivity(), circleId, new IdRange(-1, -1), 20, circleId == 0 ? 0 : 1, LocationManager.latitude, LocationManager.longitude,
					new WupTask.OnWupResultListener() {
				@Override
				public void onCancel() {
					super.onCancel();
					if (adapter.getCount() == 0 && getActivity() != null) {
						emptyLayout.setNoDataText(getString(R.string.noDataText));
						emptyLayout.showEmpty();
					}
					listView.onRefreshComplete();
				}

				@Override
				public void onError(Throwable e) {
					if (adapter.getCount() == 0 && getActivity() != null) {
						emptyLayout.setNoDataText(ErrorMessage.getErrorMessage(getActivity(), e));
						emptyLayout.showEmpty();
					}
					listView.onRefreshComplete();
				}
				
				@Override
				public void onResult(int resultCode, UniPacket resultData) {
					GetCircleListRsp response = resultData.get("tRsp", new GetCircleListRsp());
					// The empty branch does nothing further when the fragment is detached or when
					// the WupTask helpers have already handled a missing response or a bad status.
					if (getActivity() == null || WupTask.showErrorIfNull(getActivity(), response) 
							|| WupTask.checkResultCode("circle", getActivity(), response.status)) {
					} else 
					if (response.status == -1) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), R.string.circleIsDeleted, Toast.LENGTH_SHORT)
								.show();
							getActivity().finish();
						}
					} else if (response.status == 0) {
						// nextBeginId becomes the start id of the next loadMore request.
						lastSecretId = response.nextBeginId;
						CircleInfo circle = response.circleInfo;
						int lockCount = 0;
						secretsType = 0;
						if (circle != null) {
							FragmentActivity activity = getActivity();
							if (activity != null && activity instanceof CircleActivity) {
								lockCount = circle.lockNum;
								circleId = circle.circleId;
								// For example, circleType 2 has neither bit 1 nor bit 4 set, so
								// posting is hidden and type 7 is used; circleType 5 has bit 1
								// set, so posting is shown and type 8 is used.
								if (circleId != 0 && (circle.circleType & 1) != 1 && (circle.circleType & 4) != 4) {
									postButton.setVisibility(View.GONE);
									if (response.secrets.size() == 0) {
										getView().findViewById(R.id.hint_circle_empty).setVisibility(View.VISIBLE);
										emptyLayout.setNoDataText(getString(R.string.noCircleSecretText));
									}
									secretsType = 7;
								} else {
									postButton.setVisibility(View.VISIBLE);
									if (response.secrets.size() == 0) {
										emptyLayout.setNoDataText(getString(R.string.secretEmptyText));
									}
									secretsType = 8;
								}
								((CircleActivity)activity).onCircleInfo(circle, secretsType == 8);
								
								// 转成我们需要的格式
								for (SecretInfo s : response.secrets) {
									// Rows of type 4 keep their type; every other row takes the
									// circle's type.
									if (s.type != 4) {
										s.type = secretsType;
									}
								}
							}
						}
						
						if (response.secrets.size() != 0) {
							// When the page has rows, a circle with lockNum below 2 gets a type -3
							// tip row at the top, and that row's commentNum holds the lock count.
							if (lockCount < 2 && circleId != 0) {
								SecretInfo tip = new SecretInfo();
								tip.type = -3;
								tip.commentNum = lockCount;
								tip.content = getString(R.string.insecureCircle);
								response.secrets.add(0, tip);
							}
						}
						adapter.setData(response.secrets);
						// The feed mode with no contacts on the device switches the adapter to
						// display mode 0.
						if (circleId == 0 && !Utils.hasContacts(getActivity())) {
							adapter.setDisplayMode(0);
						}
						if (circleId == 0) {
							adapter.setFriendCount(response.friendCount);
						}
						if (adapter.getCount() != 0) {
							saveSecretCache();
						} else {
							emptyLayout.showEmpty();
							footerView.setVisibility(View.GONE);
						}
						endReached = false;
						listView.onRefreshComplete();
						listView.getRefreshableView().setSelection(0);
						// The end footer appears when the server gives no further id for a
						// non-empty list, or when fewer than 20 rows are held; for example, 15
						// posts plus the tip row make 16.
						if (((lastSecretId == -1 || lastSecretId == 0) && adapter.getCount() != 0)
								|| adapter.getCount() < 20) {
							showEndFooter();
						}
					}
				}
			});
		}
	}
	
	@Override
	protected void loadMore() {
		// Only one page request runs at a time, because loadingMore is set here and cleared in
		// both callbacks.
		if (!loadingMore && getActivity() != null) {
			loadingMore = true;
			CircleApi api = new CircleApi();
			api.getCircleList(getActivity(), circleId, new IdRange(lastSecretId, -1), 20, circleId == 0 ? 0 : 1, LocationManager.latitude, LocationManager.longitude, 
					new WupTask.OnWupResultListener() {
						@Override
						public void onResult(int resultCode, UniPacket resultData) {
							loadingMore = false;
							listView.onRefreshComplete();
							GetCircleListRsp response = resultData.get("tRsp", new GetCircleListRsp());
							if (getActivity() == null || WupTask.showErrorIfNull(getActivity(), response) 
									|| WupTask.checkError(getActivity(), response.status)) {
							} else if (response.status == 0) {
								lastSecretId = response.nextBeginId;
								// Later pages get the type that refreshList gave the first page's rows.
								for (SecretInfo s : response.secrets) {
									// When secretsType is 0, later pages keep the types the server
									// sent.
									if (secretsType != 0 && s.type != 4) {
										s.type = secretsType;
									}
								}
								adapter.addData(response.secrets);
								if (adapter.getCount() != 0) {
									saveSecretCache();
								}
								// No further id from the server means the list has reached its
								// end.
								if ((lastSecretId == -1 || lastSecretId == 0) && adapter.getCount() != 0) {
									showEndFooter();
								}
								
							}
						}
					
						@Override
						public void onError(Throwable e) {
							loadingMore = false;
							listView.onRefreshComplete();
							if (getActivity() != null) {
								Utils.showToast(getActivity(), R.string.noDataText);
							}
						}
					});
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Posting, the banner and the location are hidden at first; refreshList shows the post
		// button again for circles of type 8.
		postButton.setVisibility(View.GONE);
		adapter.setBannerVisible(false);
		adapter.setLocationVisible(false);
	}

	@Override
	protected void openPostActivity(View view) {
		refreshBannerAndLocation();
	}
	
	/**
	 * Starts PostActivity for result with request code 0 on the host activity, taking the circle
	 * id and name from a CircleActivity host, or the fragment arguments for any other host.
	 */
	public void refreshBannerAndLocation() {
		Activity activity = getActivity();
		if (activity != null) {
			Intent intent = new Intent(activity, PostActivity.class);
			if (activity instanceof CircleActivity) {
				CircleActivity circleActivity = (CircleActivity)activity;
				intent.putExtra("circleId", circleActivity.getCircleId());
				intent.putExtra("circleName", circleActivity.getCircleName());
			} else {
				Bundle arguments = getArguments();
				if (arguments != null) {
					intent.putExtras(arguments);
				}
			}
			
			activity.startActivityForResult(intent, 0);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			// A missing argument keeps circleId at 0, which puts the fragment in feed mode.
			circleId = arguments.getLong("circleId", 0);
		}
	}
}
