/*
 * Dialog button listener that dismisses the dialog it belongs to, whichever button was pressed.
 */
package com.obnedor.line2;

import android.content.DialogInterface;

final class DismissDialogListener3 implements DialogInterface.OnClickListener {
    DismissDialogListener3() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
