package com.duowan.privacycircle.activity;

import android.view.View;

/**
 * Scrolls the list to the top, jumping to row 10 first when far down.
 */
class ScrollTopClickListener implements View.OnClickListener {
    final PostDetailActivity activity;

    ScrollTopClickListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.scrollToTop();
    }
}
