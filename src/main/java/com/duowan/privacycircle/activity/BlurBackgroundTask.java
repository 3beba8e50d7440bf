/*
 * Runs shortly after the opening animation ends. It reloads the comments and shows the detail
 * guides. It then cuts a horizontal band from the middle of the post view's background, blurs it,
 * and sets it as the scroll-to-top button's background. All state is reached through the owning
 * ShowAnimationListener's activity.
 */
package com.duowan.privacycircle.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.duowan.android.base.util.ViewUtils;
import com.duowan.privacycircle.Blur;
import com.duowan.privacycircle.manager.GuideManager;

class BlurBackgroundTask implements Runnable {
    private final ShowAnimationListener animationListener;

    BlurBackgroundTask(ShowAnimationListener animationListener) {
        this.animationListener =animationListener;
    }

    @Override
    public void run() {
        animationListener.activity.reloadComments();
        new GuideManager().showDetailGuides(animationListener.activity);

        // postView is set to null in onDestroy, and this task runs from a delayed post, so the
        // header may already be gone.
        if (animationListener.activity.postView != null) {
            Bitmap bitmap = animationListener.activity.postView.getPostViewBackground();
            if (bitmap != null) {
                // The catch takes any Throwable, out-of-memory errors included, so a failed blur
                // leaves the button's background as it was.
                try {
                    int margin = ViewUtils.dpToPx(animationListener.activity.getApplicationContext(), 6);
                    Bitmap tmpBitmap = Bitmap.createBitmap(animationListener.activity.screenWidth, animationListener.activity.blurHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(tmpBitmap);
                    // The source is a band blurHeight tall, centred vertically; e.g. a 600 px
                    // bitmap with blurHeight 100 gives rows 250 to 350. The band is drawn across
                    // the screen width, less a 6dp margin on each side.
                    canvas.drawBitmap(bitmap, new Rect(0, bitmap.getHeight() / 2 - animationListener.activity.blurHeight / 2,
                                                       bitmap.getWidth(), bitmap.getHeight() / 2 + animationListener.activity.blurHeight / 2), new Rect(margin, 0, animationListener.activity.screenWidth - margin, animationListener.activity.blurHeight), null);
                    canvas.save();

                    animationListener.activity.scrollTopView.setBackgroundDrawable(new BitmapDrawable(animationListener.activity.getResources(),
                            Blur.stackBlur(animationListener.activity.getApplicationContext(), tmpBitmap, 16)));
                    tmpBitmap.recycle();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
