/*
 * Supplies the two fixed rows of a choice dialog: row 0 is the "use form data" prompt and row 1 is
 * the "use existing data" prompt. It has no backing items: getItem is null and ids equal
 * positions, so click handlers must act on the position alone. A fresh TextView is built on every
 * getView call, and observers are ignored because the rows never change.
 * DialogFactory.createAdapterDialog pairs it with ConfirmDialogClickListener.
 */
package com.obnedor.line2.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.obnedor.line2.R;

import app.ui.AppStyles;

final class ChoiceListAdapter implements ListAdapter {
    final Context context;

    ChoiceListAdapter (final FragmentActivity context) {
        this.context = context;
    }

    @Override
    public final View getView(int $position, View $convertView, ViewGroup $parent) {
        // Converts 10 dp to pixels for the current screen density before it is used as padding on
        // all four sides.
        final int $padding = AppStyles.dpToPx(this.context, 10);
        final TextView $view = new TextView(this.context);
        $view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        $view.setPadding($padding, $padding, $padding, $padding);
        final int $pos;

        // Any position other than 0 falls through to the existing-data prompt.
        switch ($position) {
            case 0:
                $pos = R.string.profile_use_form_data_prompt;
                break;
            case 1:
            default:
                $pos = R.string.profile_use_existing_data_prompt;
                break;
        }

        $view.setText($pos);
        return $view;
    }


    @Override
    public final boolean hasStableIds() {
        // Holds because each id is its position and the two rows never move.
        return true;
    }

    @Override
    public final int getViewTypeCount() {
        return 1;
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }

    @Override
    public final boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public final boolean isEnabled(int $position) {
        return true;
    }

    @Override
    public final int getItemViewType(int $position) {
        return 0;
    }

    @Override
    public final void registerDataSetObserver(DataSetObserver $observer) {}

    @Override
    public final void unregisterDataSetObserver(DataSetObserver $observer) {}

    @Override
    public final Object getItem(int $position) {
        // No item objects exist, so callers work from the row position.
        return null;
    }

    @Override
    public final long getItemId(int $position) {
        return $position;
    }

    @Override
    public final int getCount() {
        return 2;
    }
}
