package com.duowan.privacycircle.activity;

import android.content.DialogInterface;

import com.duowan.QUAN.ContentInfo;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.task.api.MiscApi;
import com.duowan.privacycircle.task.api.TrackApi;

/**
 * Handles the single item of the comment dialog: delete for your own comment, report for anyone
 * else's.
 */
class DialogClickListener implements DialogInterface.OnClickListener {
    final ItemClickListener outer;
    private final ContentInfo info;
    private final int position;

    DialogClickListener(ItemClickListener outer, ContentInfo info, int position) {
        this.outer = outer;
        this.info = info;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The delete is local first. The comment stays in the list, marked removed, so floor
        // numbers do not shift. The trail cleanup call has no callback.
        if (info.isMe == true) {
            outer.activity.secretInfo.commentNum--;
            if (outer.activity.postView != null)
                outer.activity.postView.setSecretInfo(outer.activity.secretInfo);
            // deleting the comment(mark as invisible)
            try {
                // position counts the header row, hence the -1.
                outer.activity.comments.get(position - 1).isRemoved = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            outer.activity.commentAdapter.notifyDataSetChanged();
            Utils.showToast(outer.activity, R.string.delete_comment_success);
            // clean trail
            TrackApi trackApi = new TrackApi();
            trackApi.cleanTrail(outer.activity, outer.activity.secretInfo.secretId, info
                    .contentId, null);
        } else {
            // report comment
            MiscApi miscApi = new MiscApi();
            miscApi.postReport(outer.activity, info.contentId, 1, info.userId, null);
        }
    }
}
