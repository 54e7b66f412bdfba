/*
 * Stores the tapped option's index on the echo mode dialog fragment and does nothing else. The
 * choice is passed on only when the confirm listener fires.
 */
package com.obnedor.line2.settings;

import android.content.DialogInterface;

final class EchoModeClickListener implements DialogInterface.OnClickListener {
    EchoModeClickListener(final EchoModeSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.selectedIndex = which;
    }

    final EchoModeSelectionFragment fragment;
}
