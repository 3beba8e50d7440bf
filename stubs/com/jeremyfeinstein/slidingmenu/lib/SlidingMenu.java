/*
 * Stand-in for the sliding-menu library (com.jeremyfeinstein.slidingmenu, not served by any
 * registry here). Written from the app's callers only: toggle() shows or hides the menu (PostListFragment),
 * and SlidingMainActivity sets the menu and the content and locks the menu. A plain FrameLayout:
 * the content fills it, the menu lies over the content's leading part and is shown or hidden.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    private View content;
    private View menu;
    private boolean slidingEnabled = true;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setContent(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        addView(view, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The menu covers the leading four fifths of the width; hidden until shown. */
    public void setMenu(View view) {
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        menu.setVisibility(View.GONE);
        menu.setClickable(true);
        int width = getResources().getDisplayMetrics().widthPixels * 4 / 5;
        addView(view, new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
    }

    public boolean isMenuShowing() {
        return menu != null && menu.getVisibility() == View.VISIBLE;
    }

    /** While disabled the menu cannot be opened. */
    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
        if (!enabled) {
            showContent();
        }
    }

    public void showMenu() {
        if (menu != null && slidingEnabled) {
            menu.setVisibility(View.VISIBLE);
        }
    }

    public void showContent() {
        if (menu != null) {
            menu.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the menu at once, unlike the library, which slides it in or out with an
     * animation.
     */
    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }
}
