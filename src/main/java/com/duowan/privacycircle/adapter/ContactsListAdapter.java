/*
 * Turns a flat list of groups into a sectioned contact list by inserting a header row before each
 * run of items whose single-character key appears in the sections string. buildRows maps every
 * shown row either to a wrapped position or to an encoded section index, and every other method
 * reads that one rows list. The list is rebuilt whenever this adapter or the wrapped one reports a
 * change, and whenever setSections is called. Headers cannot be clicked, get their own view type
 * so they can be pinned, and drive the fast-scroll index through SectionIndexer.
 */
package com.duowan.privacycircle.adapter;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.duowan.privacycircle.R;
import com.duowan.privacycircle.view.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list of groups (items with a group key, already in key order) and puts a header row
 * before the first item of each key named in the sections string, e.g. sections "#AC" over keys
 * "#", "A", "A", "C" gives "#", item, "A", item, item, "C", item. Items whose key is no section
 * get no header. The headers stay pinned in a ContactsListView and feed its fast scroll.
 */
public class ContactsListAdapter extends BaseAdapter implements SectionIndexer,
        PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * The wrapped list: its items are Groups.
     */
    public static abstract class ListAdapter extends BaseAdapter {
    }

    /**
     * An item of the wrapped list, under the section of its group key.
     */
    public static abstract class Group {
        public abstract String getGroupKey();
    }

    /**
     * These two values must stay below the 2 returned by getViewTypeCount, because ListView uses
     * view types as indexes into its recycler.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SECTION = 1;

    private final LayoutInflater inflater;
    private final ListAdapter adapter;
    private String sections = "";
    /**
     * For each row: the wrapped item's position, or -1 - the section index for a header.
     */
    private final List<Integer> rows = new ArrayList<Integer>();
    /**
     * Package-visible and true by default, so item rows are recycled unless turned off.
     */
    boolean recycling = true;

    public ContactsListAdapter(LayoutInflater inflater, ListAdapter adapter) {
        this.inflater = inflater;
        this.adapter = adapter;
        // Changes in the wrapped adapter reach this adapter's notifyDataSetChanged override, so
        // rows are rebuilt before this list's observers hear about them.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
        // At this point sections is still empty, so no headers appear until setSections is called.
        buildRows();
    }

    public void setSections(String sections) {
        // Null is treated as no sections, so keys never match and no header rows are made.
        this.sections = sections == null ? "" : sections;
        notifyDataSetChanged();
    }

    /**
     * The number of header rows up to and including the one of the key: the row of the wrapped
     * item at position i of that key is i + this offset.
     */
    public int getSectionOffset(String key) {
        // With sections "#AC" and keys "#","A","A","C", rows is [-1,0,-2,1,2,-3,3]. For key "A"
        // the loop counts the headers at rows 0 and 2 and then stops at item 1, so it returns 2,
        // and item 1 sits at row 3. A key with no items returns the total number of headers.
        int headers = 0;
        for (int row : rows) {
            if (row < 0) {
                headers++;
            } else if (key != null && key.equals(groupKey(row))) {
                break;
            }
        }
        return headers;
    }

    /**
     * Whether rows of items may be reused for other items (headers are always reused).
     */
    public void setRecyclingEnabled(boolean recycling) {
        this.recycling = recycling;
    }

    @Override
    public void notifyDataSetChanged() {
        // Rows are rebuilt before super notifies observers, so the ListView reads the new count
        // and positions.
        buildRows();
        super.notifyDataSetChanged();
    }

    private String groupKey(int position) {
        return ((Group) adapter.getItem(position)).getGroupKey();
    }

    private void buildRows() {
        rows.clear();
        String lastKey = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            String key = groupKey(i);
            // Only a key of exactly one character can match a section, and its index in sections
            // becomes the section number. Null, longer keys and letters that are not in sections
            // give -1.
            int section = key == null || key.length() != 1 ? -1 : sections.indexOf(key);
            // Because the keys arrive in order, comparing each key with the previous one puts one
            // header at the start of each run. For example, "A","A" gets a single header.
            if (section >= 0 && !key.equals(lastKey)) {
                // With sections "#AC", key "C" has index 2 and is stored as -3. Headers stay
                // negative and never collide with item positions, which are 0 or more.
                rows.add(-1 - section);
            }
            lastKey = key;
            rows.add(i);
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        int row = rows.get(position);
        // A header row becomes its section letter, so -3 over "#AC" yields "C". An item row
        // returns the wrapped adapter's item.
        return row < 0 ? String.valueOf(sections.charAt(-1 - row)) : adapter.getItem(row);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (rows.get(position) < 0) {
            return TYPE_SECTION;
        }
        // ITEM_VIEW_TYPE_IGNORE keeps ListView from handing an item's view to another row. Header
        // views are recycled either way.
        return recycling ? TYPE_ITEM : AdapterView.ITEM_VIEW_TYPE_IGNORE;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only header rows are pinned by PinnedSectionListView.
        return viewType == TYPE_SECTION;
    }

    @Override
    public boolean isEnabled(int position) {
        return rows.get(position) >= 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes ListView ask isEnabled for each row, which is how headers become
        // unclickable.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int row = rows.get(position);
        if (row >= 0) {
            // The wrapped adapter gets its own position, not the row index.
            return adapter.getView(row, convertView, parent);
        }
        if (convertView == null) {
            // A header's convertView can only come from another header, because headers have their
            // own view type. That is why the inflated layout can be treated as a TextView below.
            convertView = inflater.inflate(R.layout.contacts_list_section, parent, false);
        }
        ((TextView) convertView).setText((String) getItem(position));
        return convertView;
    }

    // ---- fast scroll ----

    @Override
    public Object[] getSections() {
        // The fast-scroll index shows one letter per character of sections, including letters that
        // have no items.
        String[] letters = new String[sections.length()];
        for (int i = 0; i < letters.length; i++) {
            letters[i] = String.valueOf(sections.charAt(i));
        }
        return letters;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < rows.size(); i++) {
            // The first header whose section is at or after the requested one is used, so a letter
            // with no items jumps to the next letter that has some. For example, with rows
            // [-1,0,-3,1] over "#AC", section 1 ("A") returns row 2, the "C" header.
            if (rows.get(i) < 0 && -1 - rows.get(i) >= sectionIndex) {
                return i;
            }
        }
        // When no such header exists, the result is the last row. An empty list gives 0.
        return Math.max(0, rows.size() - 1);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Walks back from the position, clamped to the last row, to the nearest header. On
        // [-1,0,-2,1,2,-3,3], position 4 finds -2 at row 2 and gives section 1.
        for (int i = Math.min(position, rows.size() - 1); i >= 0; i--) {
            if (rows.get(i) < 0) {
                return -1 - rows.get(i);
            }
        }
        // Rows before any header, and an empty list where the clamp gives -1, report section 0.
        return 0;
    }
}
