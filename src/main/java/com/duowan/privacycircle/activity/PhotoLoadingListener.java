/*
 * Handles the image loader's callbacks for PhotoViewActivity's full-size image. The shared
 * progress view appears when loading starts and disappears on failure or on a non-null result. On
 * completion the bitmap goes into the activity's zoomable image view, with a scale type and a
 * maximum zoom chosen by comparing the bitmap's shape with the screen. Landscape bitmaps always
 * open fitted; portrait or square ones are center-cropped only when the computed maximum zoom
 * exceeds 1.
 */
package com.duowan.privacycircle.activity;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.duowan.android.base.util.LogUtils;
import com.duowan.privacycircle.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/**
 * The same view is shown when loading starts and hidden when loading completes or fails.
 */
class PhotoLoadingListener
  implements ImageLoadingListener
{
  final PhotoViewActivity activity;

  PhotoLoadingListener(PhotoViewActivity activity)
  {
    this.activity = activity;
  }

  public void onLoadingCancelled(String imageUri, View view)
  {
  }

  public void onLoadingComplete(String imageUri, View view, Bitmap bitmap)
  {
    LogUtils.log(bitmap);
    // Nothing changes for a null bitmap, so any thumbnail already shown stays.
    if ((bitmap == null) || (this.activity.getResources() == null))
      return;
    // The bitmap is set before the scale type and zoom change, and again after them at the end.
    this.activity.imageView.setImageBitmap(bitmap);
    DisplayMetrics displayMetrics = this.activity.getResources().getDisplayMetrics();
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    LogUtils.log(width, height);
    // 根据图片与屏幕的比例计算最大缩放倍数
    if (width > height)
    {
      this.activity.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
      // Landscape always opens fitted at zoom 1; only the maximum zoom depends on the sizes.
      this.activity.imageView.setZoom(1.0F);
      // For example, a 2160x1080 bitmap on a 1080x1920 screen gives ratio 2 and maxZoom
      // 1920/1080*2 ≈ 3.56.
      float ratio = 1.0F * width / displayMetrics.widthPixels;
      float maxZoom = 1.0F * displayMetrics.heightPixels / height * ratio;
      LogUtils.log(width, height, Float.valueOf(ratio), Float.valueOf(maxZoom));
      // At 1 or below, the view keeps its own maximum zoom.
      if (maxZoom > 1.0F)
        this.activity.imageView.setMaxZoom(maxZoom);
    }
    else
    {
      // For example, 1000x3840 on 1080x1920 gives ratio 2 and maxZoom 1080/1000*2 = 2.16, so it
      // opens center-cropped.
      float ratio = height * 1.0F / displayMetrics.heightPixels;
      float maxZoom = 1.0F * displayMetrics.widthPixels / width * ratio;
      if (maxZoom > 1.0F)
      {
        this.activity.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.activity.imageView.zoomTo(1.0F, 0.0F, 0.0F);
        this.activity.imageView.setMaxZoom(maxZoom);
      }
      else
      {
        // For example, a square 1000x1000 bitmap on a 1080x1920 screen gives ratio 1000/1920 ≈
        // 0.52 and maxZoom ≈ 0.56. It therefore opens fitted and keeps the view's own maximum
        // zoom.
        this.activity.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.activity.imageView.setZoom(1.0F);
      }
    }
    this.activity.imageView.setImageBitmap(bitmap);
    // Reached only after a non-null bitmap is shown; the early return above leaves the progress
    // view as it is.
    this.activity.findViewById(R.id.progress).setVisibility(View.GONE);
  }

  /**
   * The image view is left untouched, so whatever it already shows stays.
   */
  public void onLoadingFailed(String imageUri, View view, FailReason failReason)
  {
    this.activity.findViewById(R.id.progress).setVisibility(View.GONE);
  }

  public void onLoadingStarted(String imageUri, View view)
  {
    this.activity.findViewById(R.id.progress).setVisibility(View.VISIBLE);
  }
}
