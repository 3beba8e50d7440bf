/*
 * Dismisses the comment guide overlay built by showCommentGuide by hiding its layout, then calls
 * the guide callback passed in.
 */
package com.duowan.privacycircle.activity;

import android.view.View;
import android.widget.RelativeLayout;

import com.duowan.privacycircle.view.PostView.OnGuideClickListener;

class CommentGuideDismissListener implements View.OnClickListener {
    final PostDetailActivity activity;
    private final RelativeLayout layout;
    private final OnGuideClickListener listener;

    CommentGuideDismissListener(PostDetailActivity activity, RelativeLayout layout, OnGuideClickListener listener) {
        this.activity = activity;
        this.layout = layout;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        layout.setVisibility(View.GONE);
        // The callback may be null, in which case only the overlay is hidden.
        if (listener != null) {
            listener.onGuideClick();
        }
    }
}
