/*
 * Holds the four child views of one comment row so CommentAdapter.getView can reuse them from the
 * row's tag instead of looking them up again.
 */
package com.duowan.privacycircle.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.rockerhieu.emojicon.EmojiconTextView;

class CommentViewHolder {
    final CommentAdapter adapter;

    ImageView avatarView;
    ImageView deleteView;
    EmojiconTextView contentView;
    TextView timeView;

    CommentViewHolder(CommentAdapter adapter) {
        this.adapter = adapter;
    }
}
