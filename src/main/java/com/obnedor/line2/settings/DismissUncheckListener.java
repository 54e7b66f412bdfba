/*
 * Dialog button handler that unchecks the given toggle and then closes the dialog, so the toggle
 * ends up off after this button.
 */
package com.obnedor.line2.settings;

import android.content.DialogInterface;
import android.widget.CompoundButton;

final class DismissUncheckListener implements DialogInterface.OnClickListener {

    DismissUncheckListener(final CompoundButton button) {
        this.button = button;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        button.setChecked(false);
        dialog.dismiss();
    }

    final CompoundButton button;
}
