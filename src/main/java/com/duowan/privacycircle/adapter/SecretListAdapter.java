/*
 * Backs a feed ListView of SecretInfo rows, where each row's type field picks its view: post types
 * 0, 1, 2, 4, 7 and 8 share one PostView layout. Type 3 and the negative types are marker rows the
 * adapter inserts itself, for a guide strip, friend count, recommendation card, contact guide,
 * circle unlock view or banner. Callers load with setItems, then add markers, append pages with
 * addItems and remove rows by position or id. getItemViewType and getView map each row to its
 * view. headerCount and guideList are state shared by the banner, guide and contact-guide inserts.
 */
package com.duowan.privacycircle.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.duowan.QUAN.SecretInfo;
import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.activity.CircleActivity;
import com.duowan.privacycircle.activity.PostDetailActivity;
import com.duowan.privacycircle.manager.CacheManager;
import com.duowan.privacycircle.manager.GuideManager;
import com.duowan.privacycircle.view.CircleUnlockView;
import com.duowan.privacycircle.view.ContactGuideView;
import com.duowan.privacycircle.view.FriendCountView;
import com.duowan.privacycircle.view.GuideView;
import com.duowan.privacycircle.view.ListBanner;
import com.duowan.privacycircle.view.PostView;
import com.duowan.privacycircle.view.RecommendCircleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;

public class SecretListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	/**
	 * position is the items index of the post that shows this guide; getView compares it only
	 * against the queue head's value.
	 */
	public static class GuideItem {
		public Integer position;
		public String title;
		public String subtitle;
	}

	public interface OnGuideItemClickListener {
		void onGuideItemClick(GuideItem guideItem);
	}

	public interface OnPostViewClickListener {
		void onPostViewClick();
	}

	public interface onEmptyListener {
		void onEmpty();
	}

	private final List<SecretInfo> guideList = new ArrayList<SecretInfo>();
	/**
	 * getView only peeks at the head, so at most one guide bubble shows at a time.
	 */
	Queue<GuideItem> guideQueue = new ArrayBlockingQueue<GuideItem>(10);
	OnGuideItemClickListener guideItemClickListener;

	/**
	 * Holds real posts and marker rows in display order; adapter positions index it directly.
	 */
	final List<SecretInfo> items = new ArrayList<SecretInfo>();
	Activity activity;
	/**
	 * Gates both the guide bubble on posts and the GuideManager pass in notifyDataSetChanged.
	 */
	private boolean guideEnabled;
	/**
	 * Count of leading rows the guide row goes after. setItems resets it to 2, each newly
	 * inserted banner adds one, and removeBanner takes it off again.
	 */
	private int headerCount;
	private boolean showFrom;
	private OnPostViewClickListener postViewClickListener;
	private onEmptyListener emptyListener;
	/**
	 * Limits addRecommendCard to one card per setItems load; setItems clears it.
	 */
	boolean recommendShown;
	View.OnClickListener recommendClickListener;

	public SecretListAdapter(Activity activity, boolean showGuide) {
		super();
		this.activity = activity;
		this.guideEnabled = showGuide;
		showFrom = true;
	}

	public List<SecretInfo> getItems() {
		return items;
	}

	// CirclePostListFragment's names for what the home list does with the methods they call
	public List<SecretInfo> getData() { return getItems(); }
	public void setData(List<SecretInfo> secrets) { setItems(secrets); }
	public void addData(List<SecretInfo> secrets) { addItems(secrets); }
	public void setFriendCount(int contacts) { addFriendCountItem(contacts); }
	/**
	 * Only mode 0 does anything; other modes leave the list as it is.
	 */
	public void setDisplayMode(int mode) { if (mode == 0) addContactGuideAtHeader(); }
	/**
	 * Passing true does nothing here; addBanner is what inserts a banner.
	 */
	public void setBannerVisible(boolean visible) { if (!visible) removeBanner(); }
	public void setLocationVisible(boolean visible) { setShowFrom(visible); }

	/**
	 * Inserts a type -1 marker at a random index from 0 to items.size() inclusive, so it may land
	 * at the end; with 4 items nextInt(5) picks 0 to 4. commentNum carries the contact count to
	 * FriendCountView.
	 */
	public void addFriendCountItem(int contacts) {
		Random random = new Random();
		int position = random.nextInt(items.size() + 1);
		try {
			SecretInfo info = new SecretInfo();
			info.type = -1;
			info.commentNum = contacts;
			items.add(position, info);
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes only the first matching row, through removeItem, so the empty listener can fire.
	 */
	public void removeById(long secretId) {
		for (int i = 0; i < items.size(); i++) {
			SecretInfo secretInfo = items.get(i);
			if (secretInfo.secretId == secretId) {
				removeItem(i);
				break;
			}
		}
	}

	public void addRecommendCard(View.OnClickListener buttonClickListener) {
		if (recommendShown) {
			return;
		}
		recommendClickListener = buttonClickListener;
		recommendShown = true;
		Random random = new Random();
		int position = random.nextInt(items.size() + 1);
		// nextInt(6) is 0 to 5, so group ranges from 5 to 10 and is stored in commentNum for
		// RecommendCircleView.
		int group = random.nextInt(6) + 5;
		try {
			SecretInfo info = new SecretInfo();
			info.type = -5;
			info.commentNum = group;
			items.add(position, info);
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the first row with the same secretId, refreshing only when Utils.isSameJceStruct
	 * reports the two differ; an id not in the list is ignored.
	 */
	public void updateItem(SecretInfo updated) {
		if (updated == null) {
			return;
		}

		for (int i = 0; i < items.size(); i++) {
			SecretInfo info = items.get(i);
			if (info.secretId == updated.secretId) {
				if (!Utils.isSameJceStruct(info, updated)) {
					items.set(i, updated);
					notifyDataSetChanged();
				}
				break;
			}
		}
	}

	public void setPostViewClickListener(OnPostViewClickListener listener) {
		this.postViewClickListener = listener;
	}

	public void setOnEmptyListener(onEmptyListener listener) {
		emptyListener = listener;
	}

	public void addBanner(String title, String url, int bannerId) {
		try {
			SecretInfo bannerInfo = new SecretInfo();
			bannerInfo.content = title;
			bannerInfo.bitUrl = url;
			bannerInfo.colorId = bannerId;
			bannerInfo.type = -4;
			// replace previous banner
			if (items.size() == 0 || items.get(0).type != -4) {
				items.add(0, bannerInfo);
				headerCount++;
			} else {
				items.set(0, bannerInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Base refresh, so the GuideManager pass is skipped for banner changes.
		super.notifyDataSetChanged();
	}

	public void addItems(List<SecretInfo> secrets) {
		// Null or empty input returns without a refresh; otherwise the rows go after every row
		// already present, markers included.
		if (secrets == null || secrets.size() == 0) {
			return;
		}
		items.addAll(secrets);
		notifyDataSetChanged();
	}

	public void setGuideQueue(Queue<GuideItem> guideItems,
			OnGuideItemClickListener guideitemlistener) {
		// The ArrayBlockingQueue holds at most 10, so a larger collection makes addAll throw
		// IllegalStateException once the queue is full.
		guideQueue.clear();
		guideQueue.addAll(guideItems);
		this.guideItemClickListener = guideitemlistener;
		super.notifyDataSetChanged();
	}

	/**
	 * set guide enabled or not
	 */
	public void setGuideEnabled(boolean enabled) {
		// Takes effect on the next refresh; nothing is redrawn here.
		this.guideEnabled = enabled;
	}

	/**
	 * return items count
	 */
	public int getItemCount() {
		return items.size();
	}

	/**
	 * insert a contact guide item at a particular position and refresh the
	 * list
	 * 
	 * @param position
	 *            insert position
	 */
	public void addContactGuide(int position) {
		// An index outside 0..items.size() throws IndexOutOfBoundsException, which the catch logs,
		// so nothing is inserted.
		try {
			SecretInfo info = new SecretInfo();
			info.type = -2;
			items.add(position, info);
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setItems(List<SecretInfo> secrets) {
		// Null is ignored entirely, leaving the list, headerCount and recommendShown untouched.
		if (secrets != null) {
			recommendShown = false;
			headerCount = 2;
			items.clear();
			for (int i = 0; i < secrets.size(); i++) {
				SecretInfo info = secrets.get(i);
				if (info.type == 3) {
					// Guide markers of type 3 are dropped from the caller's own list; i-- rechecks
					// the slot the next element shifted into, so two adjacent type 3 entries are
					// both removed.
					secrets.remove(i--);
				}
			}
			items.addAll(secrets);
			notifyDataSetChanged();
		}
	}

	/**
	 * set whether show device information. default is true
	 */
	public void setShowFrom(boolean showFrom) {
		this.showFrom = showFrom;
	}

	/**
	 * remove item at position, refresh the list and return the secret removed
	 */
	public SecretInfo removeItem(int position) {
		// An out-of-range position is swallowed and null returned, yet the list is still
		// refreshed, and the empty callback still fires if the list is empty.
		SecretInfo info = null;
		if (items != null) {
			try {
				info = items.remove(position);
			} catch (Exception e) {
			}
			if (items.isEmpty() && emptyListener != null) {
				emptyListener.onEmpty();
			}
		}
		notifyDataSetChanged();
		return info;
	}

	public void removeBanner() {
		// Only a banner at index 0 counts, and headerCount is lowered only when one is actually
		// removed.
		if (items.size() > 0 && items.get(0).type == -4) {
			items.remove(0);
			headerCount--;
			super.notifyDataSetChanged();
		}
	}

	/**
	 * 
	 * @param secrets
	 *            guide list
	 */
	public void updateGuideList(List<SecretInfo> secrets) {
		// Skipped when the list is shorter than headerCount, since adding at that index would be
		// out of range; 2 items with headerCount 3 leave the guides unchanged.
		if (items.size() < headerCount) {
			return;
		}
		for (int i = 0; i < items.size(); i++) {
			SecretInfo info = items.get(i);
			if (info.type == 3) {
				items.remove(i--);
			}
		}
		// At most one type 3 marker is placed, at index headerCount: after 2 leading rows, or
		// after 3 with a banner.
		if (secrets != null && secrets.size() != 0) {
			SecretInfo info = new SecretInfo();
			info.type = 3;
			items.add(headerCount, info);
		}
		guideList.clear();
		// getView hands this list to every GuideView row.
		if (secrets != null) guideList.addAll(secrets);
		CacheManager cacheManager = new CacheManager();
		// The cache is written even when secrets is null or empty.
		cacheManager.writeCache(activity, "guide_secret_cache",
				secrets);
		notifyDataSetChanged();
	}

	/**
	 * add contact guide after the header items, or at the end if the list is
	 * shorter than the header count
	 */
	public void addContactGuideAtHeader() {
		// With headerCount 2 and one item, the guide goes at index 1, the end of the list.
		int position = headerCount;
		if (items.size() < headerCount) {
			position = items.size();
		}
		addContactGuide(position);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Stays 0 when position is out of range, and getView renders 0 as an empty View.
		int type = 0;
		try {
			SecretInfo info = items.get(position);
			type = info.type;
			// Post types collapse to 100 so every post reuses a PostView; other types are returned
			// unchanged and told apart in getView.
			if (type == 0 || type == 1 || type == 2 || type == 4 || type == 8
					|| type == 7) {
				type = 100;
			}
		} catch (Exception e) {
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 1000;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View resultView = null;
		final SecretInfo info = (SecretInfo) getItem(position);
		int type = getItemViewType(position);
		// Each branch reuses convertView just by casting it, relying on the list handing back a
		// view recycled from the same type.
		if (type == 3) {
			resultView = convertView == null ? new GuideView(activity)
					: convertView;
			((GuideView) resultView).setSecrets(guideList);
		} else if (type == -1) {
			// friend count
			resultView = convertView == null ? new FriendCountView(activity)
					: convertView;
			((FriendCountView) resultView).bindCount(info.commentNum,
					new FriendCountCloseListener(this, position));
		} else if (type == -5) {
			// Recommendation
			resultView = convertView == null ? new RecommendCircleView(activity)
					: convertView;
			((RecommendCircleView) resultView).bind(info.commentNum,
					new RecommendCardButtonListener(this, info, position));
		} else if (type == -2) {
			resultView = convertView == null ? new ContactGuideView(activity,
					false) : convertView;
			((ContactGuideView) resultView).showStepOne();
		} else if (type == -3) {
			resultView = convertView == null ? new CircleUnlockView(activity)
					: convertView;
			((CircleUnlockView) resultView).setLocked(info);
		} else if (type == -4) {
			resultView = convertView == null ? new ListBanner(activity)
					: convertView;
			((ListBanner) resultView).setup(info);
			((ListBanner) resultView)
					.setOnCloseClickListener(new BannerCloseListener(this, info, position));
		} else if (type == 100) {
			PostView v = convertView == null ? new PostView(activity)
					: (PostView) convertView;
			resultView = v;
			v.setShowFrom(showFrom);
			v.bindSecret(info);
			if (guideEnabled) {
				// The post whose row position equals the head's position shows the guide; every
				// other post hides it. With guides disabled, neither showGuide nor hideGuide is
				// called.
				final GuideItem guide = guideQueue.peek();
				if (guide != null) {
					if (position == guide.position) {
						v.showGuide(guide, new PostGuideClickListener(this, guide));
					} else {
						v.hideGuide();
					}
				} else {
					v.hideGuide();
				}
			}
			// The row position is stored as the view's tag.
			resultView.setTag(position);
			v.setOnRemovedListener(new PostRemovedListener(this));
		} else {
			resultView = convertView == null ? new View(activity)
					: convertView;
		}
		return resultView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (guideEnabled) {
			// A new GuideManager runs on every refresh while guides are enabled.
			new GuideManager().showListGuides(activity, this);
		}
	}

	/**
	 * refresh the list without triggering the list guides
	 */
	void notifyDataSetChangedWithoutGuide() {
		super.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (activity != null) {
			// The list position is shifted down by one before indexing items, so a click at list
			// position 3 opens items.get(2). Non-post rows do nothing.
			position--;
			if (getItemViewType(position) != 100) {
				return;
			}
			try {
				if (postViewClickListener != null) {
					postViewClickListener.onPostViewClick();
				}
				Intent intent = new Intent(activity, PostDetailActivity.class);
				intent.putExtra("com.duowan.secret.activity\u3002PostDetailActivity\u3002intent.extra.info",
						(Serializable) items.get(position));
				// The tapped row's screen Y, height and top go with the post to
				// PostDetailActivity, which starts for result with request code 1 and no window
				// animation.
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				intent.putExtra("offsetHeight", view.getHeight());
				intent.putExtra("offsetY", location[1]);
				intent.putExtra("top", view.getTop());
				intent.putExtra("showFrom", showFrom);
				// circleName is added only when the host is a CircleActivity.
				if (activity instanceof CircleActivity) {
					intent.putExtra("circleName",
							((CircleActivity) activity).getCircleName());
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				activity.startActivityForResult(intent, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
