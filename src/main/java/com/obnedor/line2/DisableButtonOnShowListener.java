/*
 * Disables the dialog's positive button (id -1) when the dialog is shown. AlertDialog buttons only
 * exist once the dialog has been shown.
 */
package com.obnedor.line2;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DisableButtonOnShowListener implements DialogInterface.OnShowListener {
    final AlertDialog dialog;

    DisableButtonOnShowListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public final void onShow(DialogInterface dialogInterface) {
        this.dialog.getButton(-1).setEnabled(false);
    }
}
