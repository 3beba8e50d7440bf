/*
 * Decides which one-time tips to show, and records each as done in the "clicked_guides"
 * preferences once its listener fires. For the post list, it matches each unseen list tip to the
 * first post of its kind and queues the tips on the adapter. Post detail shows the fav tip first
 * and the avatar tip only after the fav tip is marked. The post screen has its own
 * circle-selection tip. resetGuides clears every flag so all tips show again.
 */
package com.duowan.privacycircle.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.duowan.QUAN.SecretInfo;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.activity.PostActivity;
import com.duowan.privacycircle.activity.PostDetailActivity;
import com.duowan.privacycircle.adapter.SecretListAdapter;
import com.duowan.privacycircle.view.PostView;

import java.util.HashSet;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;

public class GuideManager {
	/**
	 * Only these four keys feed the list guides; the detail and post-screen keys are checked
	 * separately.
	 */
	private static final String[] guideKeys = new String[] { "post_list_contact", "post_list_location", "post_list_near",
			"post_list_circle" };

	private boolean isGuideClicked(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences("clicked_guides", Context.MODE_PRIVATE);
		return sp.getBoolean(key, false);
	}

	/**
	 * Package-visible so that the listener classes can mark a guide; commit writes synchronously.
	 */
	final void setGuideClicked(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences("clicked_guides", Context.MODE_PRIVATE);
		sp.edit().putBoolean(key, true).commit();
	}

	private void showDetailFavGuide(PostDetailActivity activity) {
		PostView.OnGuideClickListener favListener = new SetShownClickListener(this, activity,
				"post_detail_fav");
		activity.showPostGuide(favListener);
	}

	private void showDetailAvatarGuide(PostDetailActivity activity) {
		PostView.OnGuideClickListener avatarListener = new SetShownClickListener(this, activity,
				"post_detail_avatar");
		activity.showCommentGuide(avatarListener);
	}

	public void resetGuides(Context context) {
		context.getSharedPreferences("clicked_guides", Context.MODE_PRIVATE).edit().clear().commit();
	}

	public void showListGuides(Context context, SecretListAdapter adapter) {
		// There are at most four items, one per key in guideKeys, so the capacity of 10 is never
		// reached.
		Queue<SecretListAdapter.GuideItem> guideQueue = new ArrayBlockingQueue<SecretListAdapter.GuideItem>(10);
		Set<String> guideSet = new HashSet<String>();
		for (int i = 0; i < guideKeys.length; i++) {
			boolean clicked = isGuideClicked(context, guideKeys[i]);
			if (!clicked) {
				guideSet.add(guideKeys[i]);
			}
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			SecretInfo si = (SecretInfo) adapter.getItem(i);
			String key = null;
			String title = null;
			// Order decides the match: a comma in localText wins over the "near" prefix, which
			// wins over type. A post matching none leaves key null, which guideSet never holds.
			// localText must be non-null, or contains throws.
			if (si.localText.contains(",")) {
				key = "post_list_circle";
				title = context.getString(R.string.guide_post_circle);
			} else if (si.localText.startsWith(context.getString(R.string.post_near))) {
				key = "post_list_near";
				title = context.getString(R.string.guide_post_near);
			} else if (si.type == 0 || si.type == 1) {
				key = "post_list_contact";
				title = context.getString(R.string.guide_post_contact);
			} else if (si.type == 2) {
				key = "post_list_location";
				title = context.getString(R.string.guide_post_location);
			}

			// Removing the key attaches each tip to the first matching post only. For posts of
			// types 2, 0, 2 with nothing clicked, items go to positions 0 (location) and 1
			// (contact), and the third post gets none.
			if (guideSet.contains(key)) {
				guideSet.remove(key);
				SecretListAdapter.GuideItem guideItem = new SecretListAdapter.GuideItem();
				guideItem.position = i;
				guideItem.title = title;
				guideItem.subtitle = key;
				guideQueue.add(guideItem);
			}
		}

		// The adapter gets the queue even when it is empty.
		adapter.setGuideQueue(guideQueue, new GuideItemClickListener(this, context));
	}

	public void showSelectCircleGuide(PostActivity activity) {
		boolean shown = isGuideClicked(activity, "post_select_circle");
		if (!shown) {
			activity.showGuide(new SetShownClickListener(this, activity, "post_select_circle"));
		}
	}

	/**
	 * At most one detail tip is shown per call.
	 */
	public void showDetailGuides(PostDetailActivity activity) {
		boolean shown = isGuideClicked(activity, "post_detail_fav");
		if (!shown) {
			showDetailFavGuide(activity);
		} else {
			shown = isGuideClicked(activity, "post_detail_avatar");
			if (!shown) {
				showDetailAvatarGuide(activity);
			}
		}
	}

	/**
	 * Marks its own key as done when its tip is clicked, so that tip is not offered again.
	 */
	static class SetShownClickListener implements PostView.OnGuideClickListener {
		final GuideManager manager;
		private Context context;
		private String guideKey;

		public SetShownClickListener(GuideManager manager, Context context, String guideKey) {
			this.manager = manager;
			this.context = context;
			this.guideKey = guideKey;
		}

		@Override
		public void onGuideClick() {
			manager.setGuideClicked(context, guideKey);
		}
	}
}
