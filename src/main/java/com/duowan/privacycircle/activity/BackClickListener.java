/*
 * Back-button handler that asks the detail screen to close; hideDetail does nothing until the
 * opening animation has ended.
 */
package com.duowan.privacycircle.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final PostDetailActivity activity;

    BackClickListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideDetail();
    }
}
