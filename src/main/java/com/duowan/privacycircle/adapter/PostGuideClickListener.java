/*
 * Handles a tap on a post's guide. It removes the head of SecretListAdapter's guideQueue,
 * refreshes the list without guides, and then hands the GuideItem captured at construction to
 * guideItemClickListener, if one is set. The queue and the listener both belong to the adapter.
 */
package com.duowan.privacycircle.adapter;

import com.duowan.privacycircle.view.PostView;

/**
 * Click handler for the guide shown on a post.
 */
class PostGuideClickListener
  implements PostView.OnGuideClickListener
{
  final SecretListAdapter adapter;
  private final SecretListAdapter.GuideItem guideItem;

  PostGuideClickListener(SecretListAdapter adapter, SecretListAdapter.GuideItem guideItem)
  {
    this.adapter = adapter;
    this.guideItem = guideItem;
  }

  @Override
  public void onGuideClick()
  {
    // Drops the shown guide so the next queued one appears on refresh. The listener runs
    // afterwards.
    this.adapter.guideQueue.poll();
    this.adapter.notifyDataSetChangedWithoutGuide();
    if (this.adapter.guideItemClickListener != null)
      this.adapter.guideItemClickListener.onGuideItemClick(this.guideItem);
  }
}
