/*
 * OK-button listener for the log-size dialog that passes the typed number to FileLogger as the
 * maximum log size in megabytes, then always closes the dialog.
 */
package com.obnedor.line2.util;

import android.content.DialogInterface;
import android.widget.EditText;

final class SizeLimitInputListener implements DialogInterface.OnClickListener {
    final EditText input;

    SizeLimitInputListener(final EditText input) {
        this.input = input;
    }

    @Override
    public final void onClick(final DialogInterface $dialog, int $ignored) {
        if (this.input.getText() != null) {
            try {
                // Example: "2.5" passes 2.5f. Empty or non-numeric text throws
                // NumberFormatException, which is caught, so the size stays as it was.
                FileLogger.setMaxLogSizeMb(Float.parseFloat(input.getText().toString()));
            } catch (NumberFormatException e) {
                // not a number: keep the current size
            }
        }

        $dialog.dismiss();
    }
}
