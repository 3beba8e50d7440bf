/*
 * When the header's PostView reports the post removed, finishes the activity at once with result
 * code 2 and the post id under sId, skipping the hide animation.
 */
package com.duowan.privacycircle.activity;

import android.content.Intent;
import android.view.View;

import com.duowan.privacycircle.view.PostView;

class RemovedListener implements PostView.OnRemovedListener {
    final PostDetailActivity activity;

    RemovedListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRemoved(View removedView) {
        Intent intent = new Intent();
        // A null secretInfo only leaves out the id, and the result is still set.
        try {
            intent.putExtra(
                    "sId",
                    activity.secretInfo.secretId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.setResult(
                2,
                intent);
        activity.finish();
    }
}
