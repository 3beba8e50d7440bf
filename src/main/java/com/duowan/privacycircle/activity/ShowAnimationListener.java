/*
 * Tracks the opening animation: showAnimationEnded is false while it runs and true after, which
 * hideDetail checks. 150 ms after the end, BlurBackgroundTask loads the comments and builds the
 * blurred background.
 */
package com.duowan.privacycircle.activity;

import android.os.Handler;

import com.nineoldandroids.animation.Animator;

class ShowAnimationListener implements Animator.AnimatorListener {
    final PostDetailActivity activity;

    ShowAnimationListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.showAnimationEnded = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.showAnimationEnded = true;
        new Handler().postDelayed(new BlurBackgroundTask(ShowAnimationListener.this), 150L);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
