/*
 * Acts on the choice made in a comment's one-item dialog. For the user's own comment it lowers the
 * post's comment count, marks the comment removed locally, refreshes the list, shows a toast and
 * asks the server to clean the trail. For anyone else's comment it files a report.
 */
package com.duowan.privacycircle.activity;

import android.content.DialogInterface;

import com.duowan.QUAN.ContentInfo;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.task.api.MiscApi;
import com.duowan.privacycircle.task.api.TrackApi;

class DialogClickListener implements DialogInterface.OnClickListener {
    final ItemClickListener itemClickListener;
    private final ContentInfo info;
    private final int position;

    DialogClickListener(ItemClickListener itemClickListener, ContentInfo info, int position) {
        this.itemClickListener = itemClickListener;
        this.info = info;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is not read; the dialog has one item, and the action follows info.isMe.
        if (info.isMe == true) {
            itemClickListener.activity.secretInfo.commentNum--;
            if (itemClickListener.activity.postView != null)
                itemClickListener.activity.postView.setSecretInfo(itemClickListener.activity.secretInfo);
            // deleting the comment(mark as invisible)
            try {
                // position is the list position with the post header at 0, so the comment index is
                // position minus one; e.g. list position 3 is comments[2]. An index failure is
                // only logged.
                itemClickListener.activity.comments.get(position - 1).isRemoved = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            itemClickListener.activity.commentAdapter.notifyDataSetChanged();
            Utils.showToast(itemClickListener.activity, R.string.delete_comment_success);
            // clean trail
            TrackApi trackApi = new TrackApi();
            trackApi.cleanTrail(itemClickListener.activity, itemClickListener.activity.secretInfo.secretId, info
                    .contentId, null);
        } else {
            // report comment
            MiscApi miscApi = new MiscApi();
            // The report passes the fixed argument 1 and null for the result listener.
            miscApi.postReport(itemClickListener.activity, info.contentId, 1, info.userId, null);
        }
    }
}
