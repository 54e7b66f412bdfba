/*
 * Passes the tapped row position from the incoming calls list to the fragment's call handling
 * adapter, which decides what happens for that row.
 */
package com.obnedor.line2.settings;

import android.view.View;
import android.widget.AdapterView;

final class IncomingCallsItemClickListener implements AdapterView.OnItemClickListener {
    IncomingCallsItemClickListener(final IncomingCallsHandlingSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        fragment.callHandlingAdapter.onRowClicked(i);
    }

    final IncomingCallsHandlingSettingsFragment fragment;
}
