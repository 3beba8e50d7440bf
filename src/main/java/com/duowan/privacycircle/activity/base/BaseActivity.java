package com.duowan.privacycircle.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.privacycircle.R;
import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.manager.AccountManager;
import com.duowan.privacycircle.manager.LocationManager;
import com.duowan.privacycircle.task.api.MiscApi;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseActivity extends ActionBarActivity {
    private static List activities = new ArrayList();
    private static boolean paused;
    private FinishReceiver finishReceiver;
    public InputMethodManager inputMethodManager;
    private boolean homeButtonEnabled;
    private boolean stale;

    public BaseActivity() {
        homeButtonEnabled = true;
    }

    protected void clearStale() {
        stale = false;
    }

    private void markAllStale() {
        for (Iterator iterator = activities.iterator(); iterator.hasNext();) {
            BaseActivity baseActivity = (BaseActivity) iterator.next();
            baseActivity.stale = true;
        }
    }

    private void navigateBack() {
        if (getParent() == null) {
            onBackPressed();
        } else {
            NavUtils.navigateUpFromSameTask(this);
        }
    }

    public void setActionBarCustomLeftLayout(int resId, android.view.View.OnClickListener onClickListener) {
        View view = getLayoutInflater().inflate(resId, null);
        if (view != null) {
            view.setOnClickListener(onClickListener);
            setActionBarCustomLeft(view);
        }
    }

    public void setActionBarCustomLeft(View view) {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.action_bar_left);
        if (linearLayout != null) {
            linearLayout.removeAllViews();
            if (view != null) {
                linearLayout.addView(view);
            }
        }
    }

    protected void setActionBarRightButton(android.view.View.OnClickListener onClickListener) {
        ImageView imageView = new ImageView(getApplicationContext());
        imageView.setImageResource(R.drawable.action_bar_circle_more);
        imageView.setOnClickListener(onClickListener);
        setActionBarCustomRight(imageView);
    }

    public void setActionBarCustomRight(View view) {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.action_bar_right);
        if (linearLayout != null) {
            linearLayout.removeAllViews();
            if (view != null) {
                android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                linearLayout.addView(view, layoutParams);
            }
        }
    }

    public void setActionBarTitle(CharSequence title) {
        TextView titleTextView = (TextView) findViewById(R.id.action_bar_title);
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    protected void setHomeButtonEnabled(boolean enabled) {
        homeButtonEnabled = enabled;
    }

    private void refreshAccountData() {
        if (Utils.isLocationEnabled(this)) {
            LocationManager.getInstance(this).requestLocation();
        }
        if (AccountManager.isLoggedIn(this)) {
            (new MiscApi()).uploadAddressBook(this);
        }
    }

    protected View createBackButton() {
        ImageView backButton = new ImageView(getApplicationContext());
        backButton.setImageResource(getBackButtonIcon());
        backButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateBack();
            }
        });
        return backButton;
    }

    protected int getBackButtonIcon() {
        return R.drawable.nav_back;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishReceiver = new FinishReceiver(this);
        registerReceiver(finishReceiver, new IntentFilter("com.duowan.secret.activity.BaseActivity.intent.action.FINISH"));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(R.layout.action_bar_layout);
            setActionBarTitle(getTitle());
            setActionBarCustomLeft(createBackButton());
        }
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        activities.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activities.remove(this);
        if (finishReceiver != null)
            unregisterReceiver(finishReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (homeButtonEnabled && item.getItemId() == android.R.id.home) {
            navigateBack();
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (!AccountManager.loginPromptEnabled) {
            new AccountManager().showLoginDialog(this);
        } else {
            if (stale) {
                clearStale();
                if (paused)
                    refreshAccountData();
            }
            paused = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (paused)
            markAllStale();
    }

    static final class FinishReceiver extends BroadcastReceiver {
        final BaseActivity activity;

        FinishReceiver(BaseActivity baseActivity) {
            activity = baseActivity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            activity.finish();
        }
    }
}
