package com.duowan.privacycircle.adapter;

public abstract interface TemplatePagerAdapter$OnPageTickClickListener
{
  /**
   * position is the index within that page's 15 icons.
   */
  public abstract void onPageTick(int page, int position);
}
