/*
 * Dialog button handler that opens the system airplane mode settings screen through a fragment
 * reached via the owning listener, then dismisses the dialog.
 */
package com.obnedor.line2;

import android.content.DialogInterface;
import android.content.Intent;

final class AirplaneModeSettingsListener implements DialogInterface.OnClickListener {

    final DialogClickListener2 owner;

    AirplaneModeSettingsListener(DialogClickListener2 dialogClickListener2) {
        this.owner = dialogClickListener2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ((ConversationDetailsAdapter) owner.owner).fragment.startActivity(new Intent("android.settings.AIRPLANE_MODE_SETTINGS"));
        dialogInterface.dismiss();
    }
}
