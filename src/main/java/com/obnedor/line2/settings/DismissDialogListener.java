/*
 * Dialog button handler that closes the dialog, whichever button index was pressed.
 */
package com.obnedor.line2.settings;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
