/*
 * Entry screen. If an account is already logged in, it broadcasts a finish, opens
 * SlidingMainActivity and finishes itself before any layout is set. Otherwise it shows a two-page
 * splash pager with a circle indicator and buttons for login and registration, then starts the
 * push service.
 */
package com.duowan.privacycircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.duowan.privacycircle.R;
import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.activity.base.BaseActivity;
import com.duowan.privacycircle.manager.AccountManager;
import com.duowan.privacycircle.pushservice.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * 主页面
 */
public class MainActivity extends BaseActivity {

    private ViewPager viewPager;

    private CirclePageIndicator indicator;

    /**
     * Both arrays must stay the same length. The views are this activity's own, built in onCreate,
     * so none outlives it.
     */
    static final int[] imageResIds = new int[]{R.drawable.splash_1, R.drawable.splash_2};

    final View[] imageViews = new View[imageResIds.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView. On the logged-in path the return skips all view setup,
        // including starting the push service.
        if (redirectIfLoggedIn()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        indicator = (CirclePageIndicator) findViewById(R.id.circle_page_indicator);

        // Each page's ImageView is built once, and the adapter reuses the same instance every time
        // that page is instantiated.
        for (int i = 0; i < imageViews.length; i++) {
            ImageView view = new ImageView(this);
            view.setImageResource(imageResIds[i]);
            imageViews[i] = view;
        }

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The prebuilt view is both added and returned as the page key, matching the
                // identity check in isViewFromObject.
                container.addView(imageViews[position], 0);
                return imageViews[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes by position; this is the same view as object, because instantiateItem
                // returned imageViews[position].
                container.removeView(imageViews[position]);
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public int getCount() {
                return imageResIds.length;
            }
        });
        // Attached after the adapter is set, since the indicator draws its dots from the pager's
        // adapter.
        indicator.setViewPager(viewPager);

        findViewById(R.id.main_bg_owner).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Registering the listener makes the view long-clickable, and returning false
                // reports the press as unhandled.
                return false;
            }
        });

        PushManager.start(getApplicationContext());
    }

    private boolean redirectIfLoggedIn() {
        boolean loggedIn = AccountManager.isLoggedIn(this);
        if (loggedIn) {
            // The broadcast goes out before the main screen starts. The returned flag tells
            // onCreate to finish this activity.
            Utils.sendFinishBroadcast(this);
            Intent intent = new Intent(this, SlidingMainActivity.class);
            startActivity(intent);
        }
        return loggedIn;
    }

    public void login(View v) {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    public void register(View v) {
        MobclickAgent.onEvent(this, "1150_click_reg_btn");

        Intent intent = new Intent(this, RegisterGetCodeActivity.class);
        startActivity(intent);
    }


}
