/*
 * Shows a grid of drawable resource ids as square image cells, each size by size pixels. A tick is
 * visible only on the cell at selectedPosition, and setSelectedPosition redraws the grid.
 */
package com.duowan.privacycircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.duowan.privacycircle.R;

import java.util.List;

public class TemplateGridAdapter extends BaseAdapter
{
  private AbsListView.LayoutParams itemLayoutParams;
  private List<Integer> items;
  private LayoutInflater layoutInflater;
  /**
   * -1 means no cell is selected.
   */
  private int selectedPosition = -1;

  public TemplateGridAdapter(Context context, List<Integer> items, int size)
  {
    this.items = items;
    this.layoutInflater = LayoutInflater.from(context);
    this.itemLayoutParams = new AbsListView.LayoutParams(size, size);
  }

  public Integer getItemAt(int position)
  {
    return this.items.get(position);
  }

  @Override
  public int getCount()
  {
    // A null list reads as zero cells.
    if (this.items != null)
      return this.items.size();
    return 0;
  }

  @Override
  public Object getItem(int position)
  {
    return getItemAt(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View view = convertView;
    if (view == null)
    {
      // Layout params are set only on inflation; recycled views keep the square size they already
      // have.
      view = this.layoutInflater.inflate(R.layout.template_grid_item, null);
      view.setLayoutParams(this.itemLayoutParams);
    }
    ((ImageView)view.findViewById(R.id.template_image)).setImageResource(getItemAt(position).intValue());
    // show the tick only on the selected item
    int visibility;
    if (position == this.selectedPosition)
      visibility = View.VISIBLE;
    else
      visibility = View.GONE;
    view.findViewById(R.id.template_tick).setVisibility(visibility);
    return view;
  }

  /**
   * Any value that matches no cell index, such as -1, hides every tick.
   */
  public void setSelectedPosition(int position)
  {
    this.selectedPosition = position;
    notifyDataSetChanged();
  }
}
