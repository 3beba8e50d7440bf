/*
 * Shows the scroll-to-top button when the list reports the title shown and hides it when it
 * reports the title hidden. Changes happen only from GONE to VISIBLE and from VISIBLE to GONE, so
 * an INVISIBLE button stays as it is.
 */
package com.duowan.privacycircle.activity;

import android.view.View;

import com.duowan.privacycircle.view.PullToZoomListView.OnShowTitleViewListener;

class TitleVisibilityListener implements OnShowTitleViewListener {
    final PostDetailActivity activity;

    TitleVisibilityListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShowTitle() {
        if (activity.scrollTopView.getVisibility() == View.GONE) {
            activity.scrollTopView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHideTitle() {
        if (activity.scrollTopView.getVisibility() == View.VISIBLE) {
            activity.scrollTopView.setVisibility(View.GONE);
        }
    }
}
