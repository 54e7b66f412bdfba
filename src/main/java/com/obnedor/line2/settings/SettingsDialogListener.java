/*
 * Closes the dialog and, only for kind 1, rebuilds the fragment's settings list.
 */
package com.obnedor.line2.settings;

import android.content.DialogInterface;

/**
 * Cancel of a settings dialog: closes it and, for kind 1 (the call-through number dialog),
 * rebuilds the list so the call-through choice shows its stored state again.
 */
final class SettingsDialogListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;
    final int kind;

    SettingsDialogListener(SettingsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Any other kind just closes the dialog.
        if (kind == 1) {
            fragment.populateList();
        }
    }
}
