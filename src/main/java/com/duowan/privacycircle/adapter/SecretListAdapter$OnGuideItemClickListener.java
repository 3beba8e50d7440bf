package com.duowan.privacycircle.adapter;

public abstract interface SecretListAdapter$OnGuideItemClickListener
{
  /**
   * Called after the clicked guide has been removed from the queue.
   */
  public abstract void onGuideItemClick(SecretListAdapter$GuideItem guideItem);
}
