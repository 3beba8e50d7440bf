/*
 * Footer tap handler: puts the loading message back into the footer and requests the comment list
 * again, which CommentListListener answers.
 */
package com.duowan.privacycircle.activity;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final PostDetailActivity activity;

    ReloadClickListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadingText.setText("\u52a0\u8f7d\u8bc4\u8bba\u4e2d...");
        activity.reloadComments();
    }
}
