package com.obnedor.line2;

import android.content.DialogInterface;

/**
 * Closes the dialog and does nothing else.
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
