/*
 * Joins several child ListAdapters into one list shown in the order they were added. Each position
 * lookup walks the children in turn, subtracting each child's row count until the position falls
 * inside one, then forwards the call with that local position. View types and section numbers are
 * shifted the same way, by the totals of earlier children. One shared observer is registered on
 * every child and passes its changes upward, so the list refreshes when any part changes.
 */
package com.obnedor.line2.composite;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;

import com.obnedor.line2.viewadapter.ViewListAdapter;

import java.util.ArrayList;

/**
 * One list adapter made of several adapters shown one after another. Rows given as views can be
 * switched on and off; sections come from the parts that index sections.
 */
public class CompositeAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * The order of this list is display order: a child added later appears below all earlier ones.
     */
    private final ArrayList<ListAdapter> adapters = new ArrayList<ListAdapter>();
    private final DataSetObserver observer = new PartObserver();

    public void addAdapter(ListAdapter adapter) {
        this.adapters.add(adapter);
        adapter.registerDataSetObserver(this.observer);
        // Notifies at once so a list already showing this adapter picks up the new child's rows.
        notifyDataSetChanged();
    }

    public void setActive(View view, boolean active) {
        for (ListAdapter adapter : this.adapters) {
            // Stops at the first ViewListAdapter whose setActive reports it owns the view; a view
            // that no child owns is ignored.
            if (adapter instanceof ViewListAdapter && ((ViewListAdapter) adapter).setActive(view, active)) {
                return;
            }
        }
    }

    @Override
    public int getCount() {
        int count = 0;
        for (ListAdapter adapter : this.adapters) {
            count += adapter.getCount();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        for (ListAdapter adapter : this.adapters) {
            // With children of 3 and 5 rows, position 4 is not below 3, so it becomes 1 and is
            // read from the second child.
            if (position < adapter.getCount()) {
                return adapter.getItem(position);
            }
            position -= adapter.getCount();
        }
        // A position past the end of all children gives null rather than an exception.
        return null;
    }

    @Override
    public long getItemId(int position) {
        for (ListAdapter adapter : this.adapters) {
            if (position < adapter.getCount()) {
                return adapter.getItemId(position);
            }
            position -= adapter.getCount();
        }
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        int count = 0;
        for (ListAdapter adapter : this.adapters) {
            count += adapter.getViewTypeCount();
        }
        // Never below 1, because ListView rejects a view type count under 1, which an empty
        // composite would otherwise report.
        return Math.max(count, 1);
    }

    @Override
    public int getItemViewType(int position) {
        int typeOffset = 0;
        for (ListAdapter adapter : this.adapters) {
            if (position < adapter.getCount()) {
                int type = adapter.getItemViewType(position);
                // Negative types such as IGNORE_ITEM_VIEW_TYPE pass through unchanged. Other types
                // are shifted past earlier children's types: after a child with 2 types, type 0
                // becomes 2, so recycled views never cross between children.
                return type < 0 ? type : typeOffset + type;
            }
            position -= adapter.getCount();
            typeOffset += adapter.getViewTypeCount();
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Children may have disabled rows, so the list must ask isEnabled for each row.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        for (ListAdapter adapter : this.adapters) {
            if (position < adapter.getCount()) {
                return adapter.isEnabled(position);
            }
            position -= adapter.getCount();
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (ListAdapter adapter : this.adapters) {
            if (position < adapter.getCount()) {
                return adapter.getView(position, convertView, parent);
            }
            position -= adapter.getCount();
        }
        return null;
    }

    @Override
    public Object[] getSections() {
        ArrayList<Object> sections = new ArrayList<Object>();
        for (ListAdapter adapter : this.adapters) {
            // Sections of all indexing children, in child order; a child whose getSections is null
            // adds none.
            if (adapter instanceof SectionIndexer && ((SectionIndexer) adapter).getSections() != null) {
                for (Object section : ((SectionIndexer) adapter).getSections()) {
                    sections.add(section);
                }
            }
        }
        return sections.toArray();
    }

    @Override
    public int getPositionForSection(int section) {
        int offset = 0;
        for (ListAdapter adapter : this.adapters) {
            if (adapter instanceof SectionIndexer) {
                Object[] sections = ((SectionIndexer) adapter).getSections();
                int count = sections == null ? 0 : sections.length;
                // The section number is reduced by each indexing child's section count, and the
                // row offset grows by every child's row count. With a first child of 10 rows and 2
                // sections, section 3 is the second child's section 1, at row 10 plus its own
                // position.
                if (section < count) {
                    return offset + ((SectionIndexer) adapter).getPositionForSection(section);
                }
                section -= count;
            }
            // Children that don't index sections still move the row offset past their rows.
            offset += adapter.getCount();
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        int sectionOffset = 0;
        for (ListAdapter adapter : this.adapters) {
            if (position < adapter.getCount()) {
                // A row in a non-indexing child maps to the number of sections before that child.
                return adapter instanceof SectionIndexer ? sectionOffset + ((SectionIndexer) adapter).getSectionForPosition(position) : sectionOffset;
            }
            position -= adapter.getCount();
            if (adapter instanceof SectionIndexer && ((SectionIndexer) adapter).getSections() != null) {
                sectionOffset += ((SectionIndexer) adapter).getSections().length;
            }
        }
        return 0;
    }

    /** Passes changes of a part on to the list. */
    private final class PartObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            // Passes invalidation on as invalidation rather than as a change, so the list drops
            // its data instead of refreshing it.
            notifyDataSetInvalidated();
        }
    }
}
