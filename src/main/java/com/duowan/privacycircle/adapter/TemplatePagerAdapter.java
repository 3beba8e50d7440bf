/*
 * Pages template icons through a ViewPager, 15 per page in a 5-column GridView. The constructor
 * fetches 30 small drawable ids from LandscapeManager and builds one TemplateGridAdapter per page
 * up front. instantiateItem only wraps the stored adapter in a new GridView, so a page's selection
 * survives being destroyed and recreated. selectItem and clearSelection keep at most one tick
 * across all pages.
 */
package com.duowan.privacycircle.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.duowan.privacycircle.manager.LandscapeManager;

import java.util.ArrayList;
import java.util.List;

public class TemplatePagerAdapter extends PagerAdapter
{
  public interface OnPageTickClickListener
  {
    void onPageTick(int page, int position);
  }

  private Context context;
  private List<Integer> icons = new ArrayList();
  private List<TemplateGridAdapter> gridAdapters = new ArrayList();
  private int cellSize;
  OnPageTickClickListener pageTickClickListener;

  public TemplatePagerAdapter(Context context, int cellSize)
  {
    this.context = context;
    this.cellSize = cellSize;
    LandscapeManager landscapeManager = new LandscapeManager();
    // The outer loop collects indices 0 to 29; once that is done, the inner loop builds the 2 grid
    // adapters for pages 0 and 1 and returns.
    int i = 0;
    while (true)
    {
      if (i >= 30)
      {
        int page = 0;
        while (true)
        {
          int pageCount = 2;
          if (page >= pageCount)
            return;
          this.gridAdapters.add(new TemplateGridAdapter(this.context, getPageIcons(page), getColumnWidth(this.cellSize)));
          page += 1;
        }
      }
      this.icons.add(Integer.valueOf(landscapeManager.getSmallDrawableId(this.context, i)));
      i += 1;
    }
  }

  private static int getColumnWidth(int size)
  {
    // One of 5 columns; size 500 gives 100-pixel cells.
    return size / 5;
  }

  public static int getGridHeight(int size)
  {
    // Three rows of cells, plus 20 for the 10-pixel top and bottom padding set in instantiateItem;
    // size 500 gives 20 + 300 = 320.
    return 20 + 3 * getColumnWidth(size);
  }

  private List<Integer> getPageIcons(int page)
  {
    // Page 1 covers icons 15 to 29; the end is clamped to icons.size(), and subList returns a view
    // backed by icons.
    int start = page * 15;
    int end = start + 15;
    int count = this.icons.size();
    return this.icons.subList(start, Math.min(end, count));
  }

  @Override
  public int getCount()
  {
    if (this.icons != null)
    {
      // 30 icons divided by 15 gives 2 pages, matching the adapters built in the constructor.
      return (int)Math.ceil(this.icons.size() / 15);
    }
    return 0;
  }

  @Override
  public boolean isViewFromObject(View view, Object object)
  {
    // instantiateItem returns the GridView itself, so identity is the match.
    if (view == object)
      return true;
    return false;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position)
  {
    GridView gridView = new GridView(this.context);
    gridView.setGravity(Gravity.CENTER_VERTICAL);
    gridView.setNumColumns(5);
    gridView.setPadding(0, 10, 0, 10);
    gridView.setColumnWidth(getColumnWidth(this.cellSize));
    gridView.setAdapter(this.gridAdapters.get(position));
    gridView.setOnItemClickListener(new PageGridClickListener(this, position));
    container.addView(gridView);
    return gridView;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object)
  {
    container.removeView((View)object);
  }

  public void selectItem(int page, int position)
  {
    // Sets the chosen page's selection and resets every other page to -1; a page number outside
    // the adapter range clears them all.
    int i = 0;
    while (true)
    {
      if (i >= this.gridAdapters.size())
        return;
      if (page == i)
        this.gridAdapters.get(page).setSelectedPosition(position);
      else
        this.gridAdapters.get(i).setSelectedPosition(-1);
      i += 1;
    }
  }

  public void clearSelection()
  {
    int i = 0;
    while (true)
    {
      if (i >= this.gridAdapters.size())
        return;
      this.gridAdapters.get(i).setSelectedPosition(-1);
      i += 1;
    }
  }

  public void setPageTickClickListener(OnPageTickClickListener listener)
  {
    this.pageTickClickListener = listener;
  }
}
