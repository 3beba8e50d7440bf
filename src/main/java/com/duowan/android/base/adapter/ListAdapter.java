/*
 * Base list adapter that keeps its own copy of the items and leaves view creation to subclasses.
 * clear and addItems change the list under a private lock, then call notifyDataSetChanged outside
 * it. getCount and getItem read the list without the lock.
 */
package com.duowan.android.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class ListAdapter extends BaseAdapter {

    protected final Context context;
    protected final LayoutInflater inflater;

    private final List items;
    private final Object lock = new Object();

    public ListAdapter(Context context) {
        this(context, null);
    }

    public ListAdapter(Context context, List items) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Copying the passed list keeps later changes to the caller's list from reaching the
        // adapter; a null list starts it empty.
        this.items = items == null ? new ArrayList() : new ArrayList(items);
    }

    public void clear() {
        synchronized (lock) {
            try {
                items.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        notifyDataSetChanged();
    }

    public void addItems(Collection newItems) {
        // Null or empty input changes nothing and triggers no refresh.
        if (newItems != null && !newItems.isEmpty()) {
            synchronized (lock) {
                try {
                    items.addAll(newItems);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }
}
