/*
 * Dialog button handler that opens the system airplane-mode settings screen through the
 * recent-calls fragment, then dismisses the dialog that was clicked.
 */
package com.obnedor.line2;

import android.content.DialogInterface;
import android.content.Intent;

final class AirplaneModeSettingsListener3 implements DialogInterface.OnClickListener {
    final RecentFragment fragment;

    AirplaneModeSettingsListener3(RecentFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.startActivity(new Intent("android.settings.AIRPLANE_MODE_SETTINGS"));
        dialogInterface.dismiss();
    }
}
