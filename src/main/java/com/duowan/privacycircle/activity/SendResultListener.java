/*
 * Handles the reply to sending a comment. On status 0 it clears pendingText so the next send gets
 * a new request id, raises the post's comment count, empties the input, appends the returned
 * comment and scrolls to it. onError does nothing, so the text and id remain for a retry.
 */
package com.duowan.privacycircle.activity;

import com.duowan.QUAN.PostContentRsp;
import com.duowan.jce.wup.UniPacket;
import com.duowan.privacycircle.task.WupTask;

class SendResultListener extends WupTask.OnWupResultListener {
    final PostDetailActivity activity;

    SendResultListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int seq, UniPacket packet) {
        PostContentRsp rsp = packet.get("tRsp", new PostContentRsp());
        if (!WupTask.showErrorIfNull(activity, rsp)
            && !WupTask.checkError(activity, rsp.status)) {
            if (rsp.status == 0) {
                activity.pendingText = "";
                activity.secretInfo.commentNum++;
                if (activity.postView != null)
                    activity.postView.setCommentCount(activity.secretInfo.commentNum);
                activity.commentInput.setText("");
                activity.comments.add(rsp.content);
                activity.commentAdapter.notifyDataSetChanged();
                // The header sits at list position 0, so position comments.size() is the last
                // comment; e.g. with 3 comments, position 3 shows comments[2].
                activity.listView.setSelection(activity.comments.size());
            }
        }
    }

    @Override
    public void onError(Throwable e) {
    }
}
