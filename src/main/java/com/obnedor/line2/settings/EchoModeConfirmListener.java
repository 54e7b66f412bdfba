/*
 * Confirm button handler that asks the echo mode dialog fragment to pass on the index stored by
 * the item click listener.
 */
package com.obnedor.line2.settings;

import android.content.DialogInterface;

final class EchoModeConfirmListener implements DialogInterface.OnClickListener {
    EchoModeConfirmListener(final EchoModeSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        EchoModeSelectionFragment.notifySelection(fragment);
    }

    final EchoModeSelectionFragment fragment;
}
