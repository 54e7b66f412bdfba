/*
 * Dialog button handler that casts its host to ListItemClickListener on every click, so any other
 * host type throws; the settings screen is started from that listener's fragment.
 */
package com.obnedor.line2;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Opens the system airplane-mode settings from the quick contact list, then dismisses the dialog.
 */
final class AirplaneModeSettingsClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    final Object host;

    public AirplaneModeSettingsClickListener(Object host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ((ListItemClickListener) this.host).fragment.startActivity(new Intent("android.settings.AIRPLANE_MODE_SETTINGS"));
        dialog.dismiss();
    }
}
