/*
 * Listens to the closing slide. At its start it hides the top bar and back button. At its end it
 * hides the root and finishes the activity with result code 1, returning the current post under
 * the UPDATE_EXTRA key.
 */
package com.duowan.privacycircle.activity;

import android.content.Intent;
import android.view.View;

import com.duowan.privacycircle.R;
import com.nineoldandroids.animation.Animator;

class HideAnimationListener implements Animator.AnimatorListener {
    final PostDetailActivity activity;

    HideAnimationListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.findViewById(R.id.detail_top_bar).setVisibility(View.GONE);
        activity.findViewById(R.id.back).setVisibility(View.GONE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.rootView.setVisibility(View.INVISIBLE);
        Intent intent = new Intent();
        intent.putExtra(
                "com.duowan.secret.activity.PostDetailActivity.intent.extra.UPDATE_EXTRA",
                activity.secretInfo);
        // The returned post includes comment count changes made on this screen, for the caller to
        // read.
        activity.setResult(1,
                intent);
        activity.finish();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
