/*
 * Shows the user's notification posts in a pull-to-refresh list, filled first from a disk cache
 * and then from the server. onViewCreated builds the adapter, loads the "notification_cache" entry
 * and starts a fetch. Each accepted fetch replaces the items, rewrites the cache and passes the
 * unread count to the hosting SlidingMainActivity. An item click stores its adapter index, and a
 * later result for request code 1 either drops that post by id or marks it read and animates it to
 * the end of the unread group.
 */
package com.duowan.privacycircle.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.duowan.QUAN.PushMsgRsp;
import com.duowan.QUAN.SecretInfo;
import com.duowan.jce.wup.UniPacket;
import com.duowan.privacycircle.ErrorMessage;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.activity.SlidingMainActivity;
import com.duowan.privacycircle.activity.SystemNotificationActivity;
import com.duowan.privacycircle.adapter.SecretListAdapter;
import com.duowan.privacycircle.manager.CacheManager;
import com.duowan.privacycircle.task.WupTask;
import com.duowan.privacycircle.task.api.PostApi;
import com.duowan.privacycircle.task.api.SecretServerApi;
import com.duowan.privacycircle.view.ASListView;
import com.duowan.privacycircle.view.AnimationLocalizedPullRefreshListView;
import com.duowan.privacycircle.view.EmptyLayout;
import com.duowan.privacycircle.view.PostView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.List;

public class NotificationFragment extends SlidingFragment implements OnRefreshListener {

	AnimationLocalizedPullRefreshListView refreshListView;
	ASListView listView;
	TextView footerView;
	EmptyLayout emptyLayout;
	SecretListAdapter adapter;

	/**
	 * Adapter index of the last clicked row, one less than its list position because of the
	 * header; markItemRead reads it when a result comes back.
	 */
	int clickedPosition;

	@Override
	public String getTitle() {
		return getString(R.string.notification);
	}

	/**
	 * The pull-to-refresh view calls no listener from setRefreshing, so the list is fetched here
	 * with or without cached items (the loading view shows only for an empty list).
	 */
	private void startRefresh() {
		refreshListView.setRefreshing(true);
		fetchNotifications();
	}

	/**
	 * Counts items whose read flag is false and passes the count to the activity; with no attached
	 * activity the count is dropped. It runs after every change to the items so the count follows
	 * the list.
	 */
	final void updateUnreadCount() {

		int count = 0;
		for (SecretInfo info : adapter.getItems()) {
			if (!info.read) {
				count++;
			}
		}
		SlidingMainActivity activity = (SlidingMainActivity) getActivity();
		if (activity != null) {
			activity.setUnreadCount(count);
		}
	}

	/**
	 * A missing or empty cache leaves the adapter empty, so the fetch that follows shows the
	 * loading view.
	 */
	private void loadCache() {
		if (getActivity() == null) {
			return;
		}
		CacheManager cache = new CacheManager();

		@SuppressWarnings("unchecked")
		List<SecretInfo> cacheList = (List<SecretInfo>) cache.readList(getActivity(), "notification_cache");

		if (cacheList == null || cacheList.size() == 0) {
			return;
		}

		adapter.setItems(cacheList);
		updateUnreadCount();
	}

	private void fetchNotifications() {
		if (getActivity() == null) {
			return;
		}
		// With cached items already listed, the pull-refresh header alone signals the fetch.
		if (adapter.getItemCount() == 0) {
			emptyLayout.showLoading();
		}
		// The footer comes off during the fetch and goes back only when the result has items, so
		// it never trails an empty list.
		listView.removeFooterView(footerView);

		// Every fetch passes false here, whether it comes from a pull or from startRefresh.
		final boolean isPullDown = false;

		new PostApi().getPushMsg(getActivity(), isPullDown, new WupTask.OnWupResultListener() {

			@Override
			public void onCancel() {
				super.onCancel();

				// A cancel or error keeps any listed items and shows the failure text only on an
				// empty list; the activity check guards getString and the error lookup.
				if (adapter.getItemCount() == 0 && getActivity() != null) {
					emptyLayout.setNoDataText(getString(R.string.load_failed));
					emptyLayout.showEmpty();
				}
				refreshListView.onRefreshComplete();
			}

			@Override
			public void onError(Throwable ex) {
				refreshListView.onRefreshComplete();

				if (adapter.getItemCount() == 0 && getActivity() != null) {
					emptyLayout.setNoDataText(ErrorMessage.getErrorMessage(getActivity(), ex));
					emptyLayout.showEmpty();
				}
			}

			@Override
			public void onResult(int resultCode, UniPacket uniPacket) {

				// The refresh indicator stops before the checks, so it also stops when the
				// response is rejected.
				refreshListView.onRefreshComplete();
				PushMsgRsp rsp = uniPacket.get("tRsp", new PushMsgRsp());

				// A null response, a reported error or a non-zero status leaves the current items
				// and cache as they were.
				if (getActivity() == null || WupTask.showErrorIfNull(getActivity(), rsp) || WupTask.checkError(getActivity(), rsp.status) || rsp.status != 0) {
					return;
				}

				// Server items replace the list outright and are cached, so the next loadCache
				// starts from this result.
				adapter.setItems(rsp.secrets);

				CacheManager cache = new CacheManager();
				cache.writeCache(getActivity(), "notification_cache", adapter.getItems());

				if (adapter.getItemCount() != 0) {
					listView.addFooterView(footerView);
				} else {
					emptyLayout.setNoDataText(getString(R.string.has_no_notification));
					emptyLayout.showEmpty();
				}
				updateUnreadCount();
			}
		});
	}

	/**
	 * Moves the clicked unread item to the end of the unread group, which sits above the read
	 * items. Example: items U,U,U,R,R with item 0 clicked; item 1 is unread, so the scan finds the
	 * first read item at 3, the row animates from list position 1 to 3, then the item is removed
	 * at 0 and inserted at 2, giving U,U,R,R,R.
	 */
	private void markItemRead() {
		SecretInfo secretInfo = (SecretInfo) adapter.getItem(clickedPosition);
		if (secretInfo.read) {
			return;
		}

		SecretInfo nextInfo = null;
		if (clickedPosition < adapter.getCount() - 1) {
			nextInfo = (SecretInfo) adapter.getItem(clickedPosition + 1);
		}
		// A read next item means the clicked item is already the last unread one, so only its flag
		// and a redraw are needed.
		if (nextInfo != null && nextInfo.read) {
			secretInfo.read = true;
			adapter.notifyDataSetChanged();
			return;
		}

		// find the first read item; with none, the clicked item goes last
		List<SecretInfo> items = adapter.getItems();
		// Starting at the size means an all-unread list sends the clicked item to index size - 1,
		// the end.
		unreadIndex = items.size();
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).read) {
				unreadIndex = i;
				break;
			}
		}

		secretInfo.read = true;

		// The list swap waits for the move animation to report the position change; the callback
		// reads clickedPosition and unreadIndex from the fields at that time.
		listView.setOnPositionChangeListener(new ASListView.OnPositionChangeListener() {

			@Override
			public void onPositionChanged() {
				SecretInfo secretInfo = adapter.getItems().remove(clickedPosition);
				adapter.getItems().add(unreadIndex - 1, secretInfo);
				adapter.notifyDataSetChanged();
			}
		});
		// List positions count the header, so the clicked row is clickedPosition + 1, and target
		// row unreadIndex matches adapter index unreadIndex - 1, where the item lands.
		listView.animateItemMove(clickedPosition + 1, unreadIndex);
	}

	/**
	 * Target boundary for markItemRead, kept as a field so the position-change callback can read
	 * it.
	 */
	int unreadIndex;

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		fetchNotifications();
	}

	/**
	 * Builds the system-notification button; its unread dot shows while
	 * SecretServerApi.newSysMsgId is positive, and a click resets that id, hides the dot and opens
	 * SystemNotificationActivity. Without an activity it returns null.
	 */
	@Override
	public View getActionBarRight() {
		View view = null;

		if (getActivity() != null) {
			view = getActivity().getLayoutInflater().inflate(R.layout.notification_item, null);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (SecretServerApi.newSysMsgId > 0) {
						SecretServerApi.newSysMsgId = 0;
						v.findViewById(R.id.notificationUnread).setVisibility(View.GONE);
					}
					Intent intent = new Intent(getActivity(), SystemNotificationActivity.class);
					startActivity(intent);
					updateUnreadCount();
				}
			});

			if (SecretServerApi.newSysMsgId > 0) {
				view.findViewById(R.id.notificationUnread).setVisibility(View.VISIBLE);
			}
		}
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 is handled: result 2 removes the post whose id is in the "sId"
		// extra, result 1 marks the clicked post read. Without data nothing changes, even for
		// result 1.
		if (requestCode == 1) {
			if (data == null || adapter == null) {
				return;
			}
			if (resultCode == 2) {
				long id = data.getLongExtra("sId", 0);
				adapter.removeById(id);
			} else if (resultCode == 1) {
				markItemRead();
			}

			// Cache and unread count are rewritten for any code-1 result with data, including
			// result codes that changed nothing.
			CacheManager cache = new CacheManager();
			cache.writeCache(getActivity(), "notification_cache", adapter.getItems());
			updateUnreadCount();
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.notification_fragment, null);
		refreshListView = (AnimationLocalizedPullRefreshListView) view.findViewById(R.id.postListView);
		listView = (ASListView) refreshListView.getRefreshableView();
		footerView = (TextView) inflater.inflate(R.layout.load_more, null);
		// The empty layout is bound to the inner list view so its loading and empty states cover
		// the list.
		emptyLayout = new EmptyLayout(container.getContext(), listView);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		adapter = new NotificationAdapter(getActivity(), false);
		refreshListView.setOnRefreshListener(this);
		refreshListView.setAdapter(adapter);
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clickedPosition = position - 1; // first view is header
				adapter.onItemClick(parent, view, position, id);
			}
		});
		refreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		// Shows the no-notification text whenever the adapter reports it has no items left.
		adapter.setOnEmptyListener(new SecretListAdapter.onEmptyListener() {
			@Override
			public void onEmpty() {
				emptyLayout.setNoDataText(getString(R.string.has_no_notification));
				emptyLayout.showEmpty();
			}
		});

		// Loading the cache comes before startRefresh, so the cached items show while the list is
		// fetched.
		loadCache();
		// startRefresh runs even when the cache filled the list, so cached items are always
		// replaced by a server fetch.
		startRefresh();
	}

	class NotificationAdapter extends SecretListAdapter {

		public NotificationAdapter(Activity context, boolean showGuide) {
			super(context, showGuide);
		}

		/**
		 * Lets the base adapter build the row, then sets the SecretInfo again on rows of view type
		 * 100 that are PostViews; other rows pass through unchanged.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			view = super.getView(position, convertView, parent);
			int viewType = getItemViewType(position);

			// 给已读、未读统一设置正文
			if (viewType == 100 && view instanceof PostView) {
				SecretInfo si = (SecretInfo) getItem(position);
				if (si != null) {
					((PostView) view).setSecret(si);
				}
			}
			return view;
		}
	}

}
