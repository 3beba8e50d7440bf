/*
 * Closes one list banner for good. It records the banner's id in the blacklist under "banner",
 * removes the row at the position captured when the listener was made, and refreshes the adapter.
 */
package com.duowan.privacycircle.adapter;

import com.duowan.QUAN.SecretInfo;
import com.duowan.privacycircle.manager.ActivityManager;
import com.duowan.privacycircle.view.ListBanner;

/**
 * Close handler for the banner at the given position.
 */
class BannerCloseListener
  implements ListBanner.OnCloseClickListener
{
  final SecretListAdapter adapter;
  private final SecretInfo info;
  private final int position;

  BannerCloseListener(SecretListAdapter adapter, SecretInfo info, int position)
  {
    this.adapter = adapter;
    this.info = info;
    this.position = position;
  }

  @Override
  public void onBannerClose()
  {
    // Records the banner id, kept in colorId by addBanner, under "banner".
    new ActivityManager().setBlacklisted(this.adapter.activity, "banner", this.info.colorId);
    // Blacklisting comes first, so the id is recorded even when the removal below throws.
    try
    {
      // An out-of-range position is ignored. The refresh skips the list guides.
      this.adapter.items.remove(this.position);
    }
    catch (Exception e)
    {
    }
    // Runs even when nothing was removed.
    this.adapter.notifyDataSetChangedWithoutGuide();
  }
}
