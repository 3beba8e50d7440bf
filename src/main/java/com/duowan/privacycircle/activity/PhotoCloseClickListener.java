/*
 * Any tap on a view with this listener ends PhotoViewActivity.
 */
package com.duowan.privacycircle.activity;

import android.view.View;

/**
 * A tap on the image or its container closes the viewer with the exit animation set in finish().
 */
class PhotoCloseClickListener
  implements View.OnClickListener
{
  final PhotoViewActivity activity;

  PhotoCloseClickListener(PhotoViewActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    this.activity.finish();
  }
}
