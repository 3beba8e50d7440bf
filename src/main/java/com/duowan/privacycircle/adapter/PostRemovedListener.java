/*
 * Connects PostView's removal callback to SecretListAdapter.removeItem. No position is stored
 * here; it is read from the view's Integer tag when the removal happens, so it reflects the view's
 * latest binding.
 */
package com.duowan.privacycircle.adapter;

import android.view.View;

import com.duowan.privacycircle.view.PostView;

class PostRemovedListener
  implements PostView.OnRemovedListener
{
  final SecretListAdapter adapter;

  PostRemovedListener(SecretListAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public void onRemoved(View view)
  {
    // Position comes from the tag set in getView. Views with no tag are ignored.
    Integer tag = (Integer)view.getTag();
    if (tag != null)
      this.adapter.removeItem(tag.intValue());
  }
}
