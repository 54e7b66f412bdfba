/*
 * Keeps the caller's list and a set of switched-off views. Every query rebuilds the active list
 * from the full one in order, so positions always count only the active views.
 */
package com.obnedor.line2.viewadapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * A list adapter whose rows are the given views; a view can be switched off and on again.
 */
public class ViewListAdapter extends BaseAdapter {
    private final List<View> views;
    private final HashSet<View> inactiveViews = new HashSet<View>();

    public ViewListAdapter(List<View> views) {
        this.views = views;
    }

    /** Returns false when the view is not one of this adapter's rows. */
    public boolean setActive(View view, boolean active) {
        if (!this.views.contains(view)) {
            return false;
        }
        if (active) {
            this.inactiveViews.remove(view);
        } else {
            this.inactiveViews.add(view);
        }
        // The refresh makes the switched view appear or vanish in the attached list at once.
        notifyDataSetChanged();
        return true;
    }

    private List<View> activeViews() {
        ArrayList<View> active = new ArrayList<View>();
        for (View view : this.views) {
            if (!this.inactiveViews.contains(view)) {
                active.add(view);
            }
        }
        return active;
    }

    @Override
    public int getCount() {
        return activeViews().size();
    }

    @Override
    public Object getItem(int position) {
        return activeViews().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One type per row view plus one spare; getItemViewType returns the view's index in the
        // full list, so it stays below this count. With A, B and C and B switched off, position 1
        // is C with type 2.
        return this.views.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return this.views.indexOf(getItem(position));
    }

    @Override
    public boolean isEnabled(int position) {
        // No row is enabled, so rows take no clicks or selection.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return (View) getItem(position);
    }
}
