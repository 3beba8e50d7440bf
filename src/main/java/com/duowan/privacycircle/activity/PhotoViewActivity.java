/*
 * Shows one photo full-screen, described by a JSON string in the "picJson" intent extra. A cached
 * thumbnail is decoded from the disk cache and shown first. The full image is then loaded through
 * the image loader at a target size: a local file is measured from its own bounds, and a remote
 * URL uses the JSON width and height. The result goes to the loading listener. Taps on the layout
 * or the image go to the close listener, and finish plays an exit animation.
 */
package com.duowan.privacycircle.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.duowan.android.base.util.LogUtils;
import com.duowan.privacycircle.BitmapUtils;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.activity.base.BaseActivity;
import com.duowan.privacycircle.view.TouchImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageNonViewAware;

import java.io.File;

import org.json.JSONObject;

public class PhotoViewActivity extends BaseActivity
{
  TouchImageView imageView;
  int imageWidth = 0;
  int imageHeight = 0;
  /**
   * Both listeners are built with this activity, and the loading listener receives the outcome of
   * the full-size load started in onCreate.
   */
  private ImageLoadingListener imageLoadingListener = new PhotoLoadingListener(this);
  private View.OnClickListener clickListener = new PhotoCloseClickListener(this);

  /**
   * Every close of this screen plays photo_view_exit, with no enter animation for the screen
   * beneath.
   */
  public void finish()
  {
    super.finish();
    overridePendingTransition(0, R.anim.photo_view_exit);
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_photoview);
    this.imageView = ((TouchImageView)findViewById(R.id.photoview_image));
    String picJson = getIntent().getStringExtra("picJson");
    LogUtils.log(picJson);
    String picUrl = null;
    String smallPicUrl = null;
    try
    {
      // Fields parsed before a failure keep their values, so picUrl can be set while imageWidth
      // and imageHeight stay 0.
      JSONObject json = new JSONObject(picJson);
      // A local path takes precedence over the remote picurl.
      if (json.has("local"))
        picUrl = json.getString("local");
      else
        picUrl = json.getString("picurl");
      if (json.has("smallpicurl"))
        smallPicUrl = json.getString("smallpicurl");
      else
        smallPicUrl = null;
      this.imageWidth = json.getInt("width");
      this.imageHeight = json.getInt("height");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // 先显示缓存中的缩略图
    if (!TextUtils.isEmpty(smallPicUrl))
    {
      // Only the disk cache is read for the thumbnail, and catching Throwable keeps a missing file
      // or out-of-memory error from stopping the full load.
      File cachedFile = ImageLoader.getInstance().getDiscCache().get(smallPicUrl);
      try
      {
        this.imageView.setImageBitmap(BitmapUtils.decodeFile(cachedFile.getAbsolutePath(), 320, 320));
      }
      catch (Throwable e)
      {
        e.printStackTrace();
      }
    }
    if (!TextUtils.isEmpty(picUrl))
    {
      // The full image is kept on disk but not in memory, downsampled by an integer factor and
      // rotated by EXIF.
      DisplayImageOptions options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT).considerExifParams(true).cacheInMemory(false).cacheOnDisc(true).build();
      if (picUrl.startsWith("file:"))
      {
        // BitmapFactory needs a plain path, while the loader still gets the original file: URI.
        String path = picUrl.replaceAll("file://", "");
        BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
        boundsOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, boundsOptions);
        int width = boundsOptions.outWidth;
        int height = boundsOptions.outHeight;
        // 尺寸过大时按一半加载
        if ((width > 1920) || (height > 1920))
        {
          width /= 2;
          height /= 2;
        }
        ImageLoader.getInstance().displayImage(picUrl, new ImageNonViewAware(picUrl, new ImageSize(width, height), ViewScaleType.FIT_INSIDE), options, this.imageLoadingListener);
      }
      else
      {
        // Remote sizes come from the JSON with a 4096 limit, so 5000x3000 becomes 2500x1500.
        if ((this.imageWidth > 4096) || (this.imageHeight > 4096))
        {
          this.imageWidth /= 2;
          this.imageHeight /= 2;
        }
        LogUtils.log(this.imageWidth, this.imageHeight);
        ImageLoader.getInstance().loadImage(picUrl, new ImageSize(this.imageWidth, this.imageHeight), options, this.imageLoadingListener);
      }
      // Taps only close the screen when a picture URL exists.
      findViewById(R.id.layout).setOnClickListener(this.clickListener);
      this.imageView.setOnClickListener(this.clickListener);
    }
  }

  protected void onDestroy()
  {
    super.onDestroy();
    Utils.recycleImageView(this.imageView);
  }
}
