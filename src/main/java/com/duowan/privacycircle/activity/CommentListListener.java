/*
 * Handles the reply to a comment-list request. On success it may replace the activity's post,
 * cancels the post's notification, redraws the header, and replaces the comments list before
 * notifying the adapter. A transport failure only writes an error message into the footer text.
 */
package com.duowan.privacycircle.activity;

import android.text.TextUtils;

import com.duowan.QUAN.ContentInfo;
import com.duowan.QUAN.ContentListRsp;
import com.duowan.jce.wup.UniPacket;
import com.duowan.privacycircle.ErrorMessage;
import com.duowan.privacycircle.receiver.NotificationHelper;
import com.duowan.privacycircle.task.WupTask;

import java.util.ArrayList;

/**
 * type and localText are the post's type and local text, as passed to loadComments.
 */
class CommentListListener extends WupTask.OnWupResultListener {
    final PostDetailActivity activity;
    private final int type;
    private final String localText;

    CommentListListener(PostDetailActivity activity, int type, String localText) {
        this.activity = activity;
        this.type = type;
        this.localText = localText;
    }

    @Override
    public void onResult(int seq, UniPacket packet) {
        ContentListRsp rsp = packet.get("tRsp", new ContentListRsp());
        // Null replies and nonzero statuses are reported by the WupTask helpers; the body runs
        // only when neither reported and status is 0.
        if (!WupTask.showErrorIfNull(activity, rsp)
            && !WupTask.checkError(activity, rsp.status)) {
            if (rsp.status == 0) {
                // update itype & itext
                int itype = type;
                String itext = localText;
                // A reply that carries the post replaces secretInfo, but the local type and text
                // carry over. The values passed in win, and when the passed text is empty the old
                // post's values are used. E.g. with an empty localText and an old text "X", the
                // new post keeps "X"; if both are empty, the server's own fields stand.
                if (rsp.secret != null) {
                    if (activity.secretInfo != null
                        && TextUtils
                        .isEmpty(localText)) {
                        itype = activity.secretInfo.type;
                        itext = activity.secretInfo.localText;
                    }
                    activity.secretInfo = rsp.secret;
                    if (!TextUtils.isEmpty(itext)) {
                        activity.secretInfo.type = itype;
                        activity.secretInfo.localText = itext;
                    }
                }
                // The header refresh also lays the intent's source extra over localText.
                if (activity.secretInfo != null) {
                    NotificationHelper.cancelNotification(activity.getApplicationContext(), activity.secretInfo.secretId);
                    activity.refreshHeader();
                }
                // Replaces the whole list rather than merging, so local removal marks are lost. A
                // reply without a list counts as no comments.
                activity.comments = rsp.contents != null ? rsp.contents : new ArrayList<ContentInfo>();
                activity.commentAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        // Only the footer shows the failure; the list keeps its previous contents, and tapping the
        // footer reloads.
        activity.loadingText.setText(ErrorMessage.getErrorMessage(activity.getApplicationContext(), e));
    }
}
