package com.duowan.privacycircle.adapter;

/**
 * Guide shown on one post. getView unboxes position to compare it with the row index.
 */
public class SecretListAdapter$GuideItem
{
  public Integer position;
  public String title;
  public String subtitle;
}
