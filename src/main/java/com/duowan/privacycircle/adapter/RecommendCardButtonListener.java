/*
 * Handles the two buttons of a recommendation card in SecretListAdapter's list. Discover opens
 * WrapDiscoverCircleActivity from the adapter's activity. Dismiss clears recommendShown, removes
 * the card at the bound position, refreshes without guides and then notifies
 * recommendClickListener. Both actions use the SecretInfo and position captured when the card was
 * bound.
 */
package com.duowan.privacycircle.adapter;

import android.content.Intent;

import com.duowan.QUAN.SecretInfo;
import com.duowan.privacycircle.activity.WrapDiscoverCircleActivity;
import com.duowan.privacycircle.view.RecommendCircleView;

/**
 * Buttons of the recommendation card bound at one position.
 */
class RecommendCardButtonListener
  implements RecommendCircleView.OnButtonClickListener
{
  final SecretListAdapter adapter;
  private final SecretInfo info;
  private final int position;

  RecommendCardButtonListener(SecretListAdapter adapter, SecretInfo info, int position)
  {
    this.adapter = adapter;
    this.info = info;
    this.position = position;
  }

  @Override
  public void onDiscoverClick()
  {
    Intent intent = new Intent(this.adapter.activity, WrapDiscoverCircleActivity.class);
    // Passes the card's circle count, 5 to 10, to the discover screen.
    intent.putExtra("extra.SHOW_LIMIT", this.info.commentNum);
    this.adapter.activity.startActivity(intent);
  }

  @Override
  public void onDismiss()
  {
    // Clearing the flag lets addRecommendCard insert a card again.
    this.adapter.recommendShown = false;
    // The card is removed before the refresh so the rebuilt list no longer shows it. The captured
    // position must still point at the card.
    this.adapter.items.remove(this.position);
    this.adapter.notifyDataSetChangedWithoutGuide();
    // The listener gets a null view, signalling that the card was dismissed.
    if (this.adapter.recommendClickListener != null)
      this.adapter.recommendClickListener.onClick(null);
  }
}
