/*
 * Foreground flag that BaseActivity posts and every registered instance copies.
 */
package com.duowan.android.base.event;

public class ActivityEvent {

    public boolean inForeground;

    public ActivityEvent(boolean inForeground) {
        this.inForeground = inForeground;
    }
}
