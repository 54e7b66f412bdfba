/*
 * Dialog button handler: if the checkbox is checked, it clears the forwarding-reminder preference.
 * It dismisses the dialog in both cases.
 */
package com.obnedor.line2;

import android.content.DialogInterface;
import android.widget.CheckBox;

import app.database.AppPreferences;

final class DontShowAgainListener implements DialogInterface.OnClickListener {
    final CheckBox checkBox;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if(this.checkBox.isChecked()) {
            AppPreferences.getInstance().clearShowForwardingReminder();
        }
        dialog.dismiss();
    }

    DontShowAgainListener(CheckBox checkBox) {
        this.checkBox = checkBox;
    }
}
