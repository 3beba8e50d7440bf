/*
 * Tracks when the app moves between foreground and background and calls the onForeground or
 * onBackground hooks for subclasses. Every live instance stays registered on the default EventBus
 * between onCreate and onDestroy, so a background event posted by one activity resets the flag in
 * all of them.
 */
package com.duowan.android.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.duowan.android.base.event.ActivityEvent;
import com.duowan.android.base.util.ApplicationUtils;

import de.greenrobot.event.EventBus;

public abstract class BaseActivity extends FragmentActivity {

    private boolean inForeground;

    protected void onForeground() {

    }

    protected void onBackground() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public final void onEvent(ActivityEvent event) {
        inForeground = event.inForeground;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A fresh instance starts with inForeground false, so its first onStart also calls
        // onForeground.
        if (!inForeground) {
            onForeground();
        }
        inForeground = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!ApplicationUtils.isAppInForeground(getApplicationContext())) {
            EventBus.getDefault().post(new ActivityEvent(false));
            onBackground();
        }
    }
}
