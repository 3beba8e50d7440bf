/*
 * Hosts the logged-in pages: onCreate builds a sliding menu in code, adds one fragment per PAGES
 * class into a single container, all hidden, and adds one menu entry per page. showPage then
 * switches pages by hiding and showing fragments, sending the page callbacks in a fixed order.
 * Background requests fill updateInfo and lockRequired for pages to read later through getters.
 * The pages must exist before the menu entries and the first showPage, because both read them.
 */
package com.duowan.privacycircle.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.privacycircle.R;
import com.duowan.privacycircle.activity.base.BaseActivity;
import com.duowan.privacycircle.activity.fragment.DiscoverCircleFragment;
import com.duowan.privacycircle.activity.fragment.NotificationFragment;
import com.duowan.privacycircle.activity.fragment.OneClickInviteFragment;
import com.duowan.privacycircle.activity.fragment.PostListFragment;
import com.duowan.privacycircle.activity.fragment.SettingFragment;
import com.duowan.privacycircle.activity.fragment.SlidingFragment;
import com.duowan.privacycircle.pushservice.PushManager;
import com.duowan.privacycircle.task.HttpTask;
import com.duowan.privacycircle.task.api.MiscApi;
import com.duowan.privacycircle.task.api.SecretServerApi;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面: the home after login. Its pages sit under a sliding menu that lists them by title; the
 * action bar shows the current page's title and its right-hand view, and the left button opens
 * the menu.
 */
public class SlidingMainActivity extends BaseActivity {

	/**
	 * The pages by class, in menu order; the first is the default page, the feed. Each page is
	 * added here by its line as it joins the build.
	 */
	static final List<Class<? extends SlidingFragment>> PAGES = new ArrayList<Class<? extends SlidingFragment>>();
	static {
		// The list index is also the fragment tag number ("page" + i) and the saved "page" index,
		// so reordering changes which page a restored tag or saved index points to.
		PAGES.add(PostListFragment.class);
		PAGES.add(DiscoverCircleFragment.class);
		PAGES.add(NotificationFragment.class);
		PAGES.add(com.duowan.privacycircle.activity.fragment.ChatSessionFragment.class);
		PAGES.add(OneClickInviteFragment.class);
		PAGES.add(SettingFragment.class);
	}

	private SlidingMenu slidingMenu;
	/**
	 * Filled in PAGES order, so pages.get(i) is the fragment tagged "page" + i.
	 */
	private final List<SlidingFragment> pages = new ArrayList<SlidingFragment>();
	/**
	 * One flag per page saying whether it has been shown once; sized after the pages exist and all
	 * false at start, even after a restart.
	 */
	private boolean[] shownBefore;
	/**
	 * Stays -1 until the first showPage, so the first switch gives no page onPageHide.
	 */
	private int current = -1;
	private TextView unreadView;
	/**
	 * Set only by a successful newest-version answer; it stays null otherwise.
	 */
	private String updateInfo;
	/**
	 * False until getAppGuid answers, so a page that reads isLockRequired earlier sees no lock.
	 */
	private boolean lockRequired;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushManager.start(getApplicationContext()); // logged in: the push binding reaches the server (onBind)
		slidingMenu = new SlidingMenu(this);
		FrameLayout content = new FrameLayout(this);
		// The page fragments below are added into this container id.
		content.setId(R.id.container);
		slidingMenu.setContent(content);
		LinearLayout menu = new LinearLayout(this);
		menu.setOrientation(LinearLayout.VERTICAL);
		menu.setBackgroundColor(Color.WHITE);
		slidingMenu.setMenu(menu);
		setContentView(slidingMenu);

		// Pages come back by tag after a restart; the rest are created hidden.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		for (int i = 0; i < PAGES.size(); i++) {
			// After a restart the fragment manager has already restored the pages, so they are
			// looked up by tag instead of being added twice.
			Fragment page = fm.findFragmentByTag("page" + i);
			if (page == null) {
				page = Fragment.instantiate(this, PAGES.get(i).getName());
				transaction.add(R.id.container, page, "page" + i);
			}
			// Every page starts hidden, restored ones too, so only the page showPage picks is
			// visible.
			transaction.hide(page);
			pages.add((SlidingFragment) page);
		}
		transaction.commit();
		// Runs the transaction now, so the pages are added before the menu entries and showPage
		// use them.
		fm.executePendingTransactions();
		shownBefore = new boolean[pages.size()];

		for (int i = 0; i < pages.size(); i++) {
			menu.addView(createMenuEntry(i), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		if (!pages.isEmpty()) {
			// showPage ignores a saved index that is out of range, such as -1.
			showPage(savedInstanceState == null ? 0 : savedInstanceState.getInt("page", 0));
		}

		// The bell of the notification page shows its dot while the server holds unread system messages.
		new SecretServerApi().fetchNewSysMsg(this);
		MiscApi api = new MiscApi();
		// A failure is ignored, and getUpdateInfo then keeps returning null.
		api.getNewestVersion(this, false, new HttpTask.OnResultListener() {
			@Override
			public void onFailure(Throwable e) {
			}

			@Override
			public void onResponse(boolean success, String response) {
				if (success) {
					updateInfo = response;
				}
			}
		});
		// The menu stays locked for a user the server says has not started with circles yet
		// (isuse, as after login).
		api.getAppGuid(this, 0, new HttpTask.OnResultListener() {
			@Override
			public void onFailure(Throwable e) {
			}

			@Override
			public void onResponse(boolean success, String response) {
				try {
					if (success) {
						// A missing isuse reads as 0: {"isuse":1} gives false and {} gives true.
						// An unparsable answer leaves the flag as it was.
						lockRequired = new JSONObject(response).optInt("isuse") != 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Uses the page's own menu view if it has one; otherwise a title text with 16dp padding (32px
	 * at density 2). Either way, a tap shows that page and slides the menu closed.
	 */
	private View createMenuEntry(final int index) {
		View entry = pages.get(index).getMenuView();
		if (entry == null) {
			TextView text = new TextView(this);
			text.setText(pages.get(index).getTitle());
			text.setTextSize(17);
			text.setTextColor(0xff333333);
			int pad = (int) (16 * getResources().getDisplayMetrics().density);
			text.setPadding(pad, pad, pad, pad);
			entry = text;
		}
		entry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPage(index);
				slidingMenu.showContent();
			}
		});
		return entry;
	}

	/** The menu button on the left of the action bar, with the unread count over it. */
	@Override
	protected View createBackButton() {
		FrameLayout button = new FrameLayout(this);
		ImageView icon = new ImageView(this);
		icon.setImageResource(R.drawable.com_title_btn_more);
		button.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		unreadView = new TextView(this);
		unreadView.setTextColor(Color.WHITE);
		unreadView.setTextSize(10);
		GradientDrawable dot = new GradientDrawable();
		dot.setColor(0xffe5553f);
		// A radius larger than half the badge's height rounds the ends, giving a pill behind the
		// count.
		dot.setCornerRadius(100);
		unreadView.setBackgroundDrawable(dot);
		// This padding is in raw pixels, not scaled by density.
		unreadView.setPadding(8, 0, 8, 0);
		unreadView.setVisibility(View.GONE);
		button.addView(unreadView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slidingMenu.toggle();
			}
		});
		return button;
	}

	/**
	 * Makes page index the current one: the page left hears onPageHide, the page shown onVisible
	 * when it comes back and onPageShow.
	 */
	void showPage(int index) {
		// Reselecting the current page, or passing an out-of-range index, does nothing, so the
		// callbacks never fire twice for one switch.
		if (index == current || index < 0 || index >= pages.size()) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			// The page being left is told before it is hidden; this step is skipped while current
			// is -1.
			pages.get(current).onPageHide();
			transaction.hide(pages.get(current));
		}
		SlidingFragment page = pages.get(index);
		transaction.show(page);
		transaction.commit();
		// Applied at once, so the page is visible before its title, right view and callbacks are
		// set.
		getSupportFragmentManager().executePendingTransactions();
		current = index;
		setActionBarTitle(page.getTitle());
		setActionBarCustomRight(page.getActionBarRight());
		// Only a return fires onVisible. The first showing of page 0 gives it only onPageShow.
		// Going to page 1 and back then gives page 1 onPageHide, and page 0 onVisible followed by
		// onPageShow.
		if (shownBefore[index]) {
			page.onVisible();
		}
		shownBefore[index] = true;
		page.onPageShow();
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void setSlidingMenuLocked(boolean locked) {
		// Locking turns sliding off and unlocking turns it back on.
		slidingMenu.setSlidingEnabled(!locked);
	}

	public boolean isLockRequired() {
		return lockRequired;
	}

	/** The unread notices, shown on the menu button; 0 hides the count. */
	public void setUnreadCount(int count) {
		unreadView.setText(String.valueOf(count));
		// A zero or negative count hides the badge, though the text is still set.
		unreadView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	/** The newest-version answer (JSON), or null before it arrives. */
	public String getUpdateInfo() {
		return updateInfo;
	}

	/** Results of the posting (0), post detail (1) and settings (2) screens go to the page that started them, the current one. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode >= 0 && requestCode <= 2 && !pages.isEmpty()) {
			// While no page has been shown, current is -1 and the result goes to the first page.
			pages.get(Math.max(current, 0)).onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open menu; only once the menu is closed does it leave the screen.
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate restores this through showPage; it is -1 if no page was ever shown.
		outState.putInt("page", current);
	}
}
