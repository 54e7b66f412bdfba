/*
 * Dialog button listener that does nothing on click, leaving the dialog's default handling of the
 * button unchanged.
 */
package com.obnedor.line2;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    NoOpDialogListener() {
    }
}
