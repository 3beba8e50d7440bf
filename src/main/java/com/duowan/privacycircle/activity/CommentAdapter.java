/*
 * Adapts the activity's comments list to list rows, reading the field afresh on every call because
 * CommentListListener can swap the whole list. A row is inflated once and reused through a
 * CommentViewHolder kept in its tag. Each row shows an avatar, a floor label with a relative time,
 * the content or a removed notice, and a chat button. notifyDataSetChanged also rewrites the
 * footer text and pushes the row count into the header's comment count.
 */
package com.duowan.privacycircle.activity;

import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.QUAN.ContentInfo;
import com.duowan.privacycircle.PrivacyCircleApplication;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.model.Comment;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.text.SimpleDateFormat;

class CommentAdapter extends BaseAdapter {
    final PostDetailActivity activity;

    private LayoutInflater inflater;

    public CommentAdapter(PostDetailActivity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list reads as zero rows.
        return activity.comments != null ? activity.comments.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return activity.comments.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Ids are positions, so they shift whenever a comment is appended or the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ContentInfo info = activity.comments.get(position);

        CommentViewHolder viewHolder;
        // A recycled row already carries its holder in its tag; a new row is inflated and its four
        // child views are looked up once.
        if (convertView != null) {
            viewHolder = (CommentViewHolder) convertView.getTag();
        }
        else {
            convertView = inflater.inflate(R.layout.post_detail_comment_item, null);
            viewHolder = new CommentViewHolder(this);
            viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.commentitem_user_avatar);
            viewHolder.deleteView = (ImageView) convertView.findViewById(R.id.commentitem_secret_delete);
            viewHolder.contentView = (EmojiconTextView) convertView.findViewById(R.id.commentitem_secret_second_text);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.commentitem_time);
            convertView.setTag(viewHolder);
        }
        CommentViewHolder holder = viewHolder;

        // The post author's entry gets a fixed avatar and highlight colour. Other entries get an
        // avatar resolved from the post id and the commenter's portrait; if that lookup throws,
        // the recycled row keeps its previous image and colour.
        if (info.isFirst == true) {
            holder.avatarView.setImageResource(R.drawable.author);
            holder.contentView.setTextColor(activity.getResources().getColor(R.color.legacy_secret_specail_bg_color_1));
        }
        else {
            try {
                holder.avatarView
                    .setImageResource(
                        PrivacyCircleApplication.getDrawableResId(
                            activity.secretInfo.secretId,
                            info.portrait));
                holder.contentView.setTextColor(activity.getResources().getColor(R.color.legacy_secret_white));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        SpannableStringBuilder sb = new SpannableStringBuilder();
        // Floors are one-based: position 0 becomes floor 1 through the post_detail_floor format
        // string.
        sb.append(String.format(activity
                                .getString(R.string.post_detail_floor),
                                position + 1));
        if (info.isFirst) {
            sb.append(
                activity.getString(
                    R.string.post_detail_validation_first));
        }
        // info.time is parsed as yyyy-MM-dd HH:mm:ss and rendered by the activity's PrettyTime as
        // a relative phrase; an unparseable time is left out of the label.
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
            sb.append(activity.timeFormatter.format(simpleDateFormat
                            .parse(info.time)));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // deleteView, which opens the chat, is shown only when Comment.canChat allows it for this
        // post and comment.
        int visibility = Comment.canChat(activity, activity.secretInfo, info) ? View.VISIBLE : View.GONE;
        holder.deleteView.setVisibility(visibility);

        // Determine text color & content text
        if (info.isRemoved == 1) {
            // A removed comment overrides the colour chosen above and shows a fixed notice instead
            // of its content.
            holder.contentView.setTextColor(activity.getResources()
                    .getColor(
                              R.color.legacy_secret_deported_bg_color));
            holder.contentView.setText(R.string.comment_deleted);
        }
        else {
            holder.contentView.setText(info.content);
        }
        holder.timeView.setText(sb);

        // A new listener is attached on every bind, so a recycled row always chats about its
        // current comment.
        holder.deleteView.setOnClickListener(new ChatClickListener(this, info));

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // comments must be non-null here, unlike in getCount. The footer switches between the
        // no-comments and loaded messages.
        if (activity.comments.size() == 0) {
            activity.loadingText
            .setText(R.string.no_comments_currently);
        }
        else {
            activity.loadingText
            .setText(R.string.load_all_comments);
        }
        // The header count follows the row count, so rows marked removed are still counted.
        if (activity.postView != null)
            activity.postView.setCommentCount(getCount());
        super.notifyDataSetChanged();
    }
}
