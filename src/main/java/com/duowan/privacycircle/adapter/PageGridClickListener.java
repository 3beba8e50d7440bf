/*
 * Turns a tap in one page's grid into an onPageTick call on TemplatePagerAdapter with the page and
 * the cell position. The listener field is read at tap time, so one set after binding still hears
 * the tap. If none is set, the tap is dropped.
 */
package com.duowan.privacycircle.adapter;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards grid clicks with the page index, so one selection spans all pages.
 */
class PageGridClickListener
  implements AdapterView.OnItemClickListener
{
  final TemplatePagerAdapter adapter;
  private final int page;

  PageGridClickListener(TemplatePagerAdapter adapter, int page)
  {
    this.adapter = adapter;
    this.page = page;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    if (this.adapter.pageTickClickListener != null)
      this.adapter.pageTickClickListener.onPageTick(this.page, position);
  }
}
