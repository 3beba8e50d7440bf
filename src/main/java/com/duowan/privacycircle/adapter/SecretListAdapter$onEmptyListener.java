package com.duowan.privacycircle.adapter;

public abstract interface SecretListAdapter$onEmptyListener
{
  /**
   * Called from removeItem whenever a removal leaves the list empty.
   */
  public abstract void onEmpty();
}
