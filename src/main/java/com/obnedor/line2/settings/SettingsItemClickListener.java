/*
 * Passes the tapped row's list position unchanged to the fragment's adapter.
 */
package com.obnedor.line2.settings;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards a tap on a settings row to the adapter.
 */
final class SettingsItemClickListener implements AdapterView.OnItemClickListener {
    final SettingsFragment fragment;

    SettingsItemClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter is read at click time, so it must be set by then.
        fragment.adapter.handleRowClick(position);
    }
}
