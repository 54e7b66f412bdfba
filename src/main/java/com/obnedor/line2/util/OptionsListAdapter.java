/*
 * Supplies a fixed list of two text rows, each built from one string resource with 16 dp padding
 * on every side. The data never changes, so the observer methods do nothing, items carry no
 * objects and each item id is its position.
 */
package com.obnedor.line2.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.ui.AppStyles;

final class OptionsListAdapter
implements ListAdapter {
    final Context context;

    OptionsListAdapter(FragmentActivity activity) {
        this.context = activity;
    }

    @Override
    public final boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public final int getCount() {
        return 2;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        return 1;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        // A recycled view is cast to TextView, which holds because getView only ever creates
        // TextViews.
        TextView textView = view == null ? new TextView(this.context) : (TextView)view;
        // Positions other than 0 and 1 keep whatever text the view already had.
        switch (position) {
            default: {
                break;
            }
            case 1: {
                textView.setText(2131820596);
                break;
            }
            case 0: {
                textView.setText(2131820768);
            }
        }
        textView.setTextSize(2, 16.0f);
        textView.setTextColor(-16777216);
        textView.setGravity(17);
        textView.setPadding(AppStyles.dpToPx(this.context, 16.0f), AppStyles.dpToPx(this.context, 16.0f), AppStyles.dpToPx(this.context, 16.0f), AppStyles.dpToPx(this.context, 16.0f));
        return textView;
    }

    @Override
    public final int getViewTypeCount() {
        return 1;
    }

    @Override
    public final boolean hasStableIds() {
        // Ids stay stable because each id is its position and the rows never change.
        return true;
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }

    @Override
    public final boolean isEnabled(int position) {
        // Matches getCount: only the two rows can be selected.
        if (position == 0 || position == 1) {
            return true;
        }
        return false;
    }

    @Override
    public final void registerDataSetObserver(DataSetObserver dataSetObserver) {
    }

    @Override
    public final void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
    }
}
