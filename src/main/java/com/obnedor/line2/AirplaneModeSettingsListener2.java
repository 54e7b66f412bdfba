/*
 * Dialog button handler that opens the system airplane-mode settings screen by starting an
 * activity from the stored voicemail fragment, then dismisses the clicked dialog, whatever the
 * button index.
 */
package com.obnedor.line2;

import android.content.DialogInterface;
import android.content.Intent;

final class AirplaneModeSettingsListener2 implements DialogInterface.OnClickListener {
    final VoicemailFragment fragment;

    AirplaneModeSettingsListener2(VoicemailFragment fragment_voicer) {
        this.fragment = fragment_voicer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("android.settings.AIRPLANE_MODE_SETTINGS");
        this.fragment.startActivity(intent);
        dialog.dismiss();
    }
}
