/*
 * Closes the dialog whenever any of its buttons is clicked.
 */
package com.obnedor.line2;

import android.content.DialogInterface;

final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
