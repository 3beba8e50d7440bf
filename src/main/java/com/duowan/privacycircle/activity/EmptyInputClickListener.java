/*
 * When the comment box is tapped while empty, types a single space, moves the cursor after it, and
 * schedules InsertSpaceTask 100 ms later, whose chain removes that space. setupListeners installs
 * this only below Honeycomb.
 */
package com.duowan.privacycircle.activity;

import android.os.Handler;
import android.view.View;

class EmptyInputClickListener implements View.OnClickListener {
    final PostDetailActivity activity;

    EmptyInputClickListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.commentInput.getText().length() == 0) {
            activity.commentInput.setText(" ");
            activity.commentInput.setSelection(activity.commentInput.getText().length());
            new Handler().postDelayed(new InsertSpaceTask(this), 100L);
        }
    }
}
