package com.duowan.privacycircle.adapter;

public abstract interface SecretListAdapter$OnPostViewClickListener
{
  /**
   * Called just before the post detail screen is started.
   */
  public abstract void onPostViewClick();
}
