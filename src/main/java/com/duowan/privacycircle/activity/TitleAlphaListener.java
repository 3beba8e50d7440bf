/*
 * Takes alpha values from the pull-to-zoom list and applies them to the post text as white; e.g.
 * alpha 0.5 gives argb(127, 255, 255, 255), since the cast drops the .5 of 127.5.
 */
package com.duowan.privacycircle.activity;

import android.graphics.Color;
import android.widget.TextView;

import com.duowan.privacycircle.R;
import com.duowan.privacycircle.view.PullToZoomListView.ChangeTextAlpha;

class TitleAlphaListener implements ChangeTextAlpha {
    final PostDetailActivity activity;

    TitleAlphaListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAlphaChanged(float alpha) {
        if (activity.postView != null) {
            TextView contentView = (TextView) activity.postView.findViewById(R.id.secretshareview_content);
            contentView.setTextColor(Color.argb((int) (alpha * 255), 255, 255, 255));
        }
    }
}
