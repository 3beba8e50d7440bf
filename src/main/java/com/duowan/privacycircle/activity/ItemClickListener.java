/*
 * Handles taps on list rows. Position 0 is the post header: a tap collapses an expanded post,
 * scrolls back when the header is partly off screen, or otherwise closes the detail. Any other
 * position maps to comment position minus one. Unless that comment is removed, the tap opens a
 * dialog offering delete for the user's own comment or report for others.
 */
package com.duowan.privacycircle.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.duowan.QUAN.ContentInfo;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.view.PostView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final PostDetailActivity activity;

    ItemClickListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        // Taps are ignored while the list is marked not clickable.
        if (activity.listView.isClickable() == true) {
            if (position == 0) {
                PostView postView = (PostView) view
                    .findViewById(R.id.post_view);
                if (postView != null) {
                    if (postView.isExpanded()) {
                        postView.collapse();
                    }
                    else {
                        // A negative top means the header has scrolled partly above the list, so
                        // the first tap scrolls back and only a later tap closes.
                        if (view.getTop() < 0
                            && activity.listView != null) {
                            activity.listView.smoothScrollToPosition(0);
                        }
                        else {
                            activity.hideDetail();
                        }
                    }
                }
            }
            else {
                ContentInfo info = activity.comments.get(position - 1);
                // Removed comments (isRemoved 1) get no dialog. The raw list position is passed
                // on, and DialogClickListener subtracts one again.
                if (info.isRemoved != 1) {
                    String[] items;
                    if (info.isMe == true) {
                        items = new String[] {activity.getString(R.string.delete)};
                    }
                    else {
                        items = new String[] {activity.getString(R.string.report)};
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder
                        .setTitle(R.string.confirm_operation)
                        .setItems(items,
                                  new DialogClickListener(this,
                                        info,
                                        position)).show();
                }
            }
        }
    }
}
