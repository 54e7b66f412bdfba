package com.obnedor.line2.settings;

import android.view.View;
import android.widget.AdapterView;

/**
 * Implements listener for item click events
 */
final class AccountSettingsItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Reference to owning fragment
     */
    final AccountSettingsFragment fragment;

    /**
     * Constructor
     *
     * @param f fragment that owns the list view
     */
    AccountSettingsItemClickListener( AccountSettingsFragment f ) {
        fragment = f;
    }

    @Override
    public final void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
        // The adapter may not exist yet, in which case the click is ignored.
        if ( fragment.adapter != null ) {
            fragment.adapter.onRowClick( position );
        }
    }
}
