/*
 * Passes only the tapped position, with the fragment it was built with, to the static
 * HelpFragment.handleRowLongClick; unlike RowLongClickListener it returns nothing, since a plain
 * item click has no result.
 */
package com.obnedor.line2.ui;

import android.view.View;
import android.widget.AdapterView;

import com.obnedor.line2.settings.HelpFragment;

/**
 * A tap on a help row after a user-info update; it runs the same row handler.
 */
public final class RefreshRowClickListener implements AdapterView.OnItemClickListener {
    final HelpFragment fragment;

    public RefreshRowClickListener(HelpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HelpFragment.handleRowLongClick(fragment, position);
    }
}
