/*
 * Sends only the tapped row's position, with the stored fragment, to the static
 * HelpFragment.handleRowClick, so that handler alone decides what each position does; parent, view
 * and id are ignored.
 */
package com.obnedor.line2.ui;

import android.view.View;
import android.widget.AdapterView;

import com.obnedor.line2.settings.HelpFragment;

/**
 * A tap on a help row runs the help screen's row handler.
 */
public final class RowClickListener implements AdapterView.OnItemClickListener {
    final HelpFragment fragment;

    public RowClickListener(HelpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HelpFragment.handleRowClick(fragment, position);
    }
}
