/*
 * Opens a private chat with the writer of one comment after recording an analytics event; the
 * intent carries the post, the comment and its ids.
 */
package com.duowan.privacycircle.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.duowan.QUAN.ContentInfo;
import com.umeng.analytics.MobclickAgent;

class ChatClickListener implements View.OnClickListener {
    final CommentAdapter adapter;
    private final ContentInfo info;

    ChatClickListener(CommentAdapter adapter, ContentInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(adapter.activity, "3150_sms_chat_with_commenter");

        Intent intent = new Intent(adapter.activity, IMPrivacyChatActivity.class);
        // With CLEAR_TOP, an existing chat activity in the task has the activities above it closed
        // instead of another copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("secretInfo", adapter.activity.secretInfo);
        intent.putExtra("contentInfo", info);
        intent.putExtra("postsId", info.sessionId);
        intent.putExtra("commentId", info.contentId);
        intent.putExtra("receiver", info.userId);
        String source = adapter.activity.secretInfo.localText;
        // The source label prefers the circleName extra and falls back to the post's localText
        // when that name is null or empty.
        intent.putExtra(
                "source",
                !TextUtils.isEmpty(adapter.activity.getCircleName()) ? adapter.activity
                        .getCircleName() : source);
        adapter.activity.startActivity(intent);
    }
}
