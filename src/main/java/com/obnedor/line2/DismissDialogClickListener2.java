/*
 * Dialog button handler that only dismisses the dialog, whichever button index is passed.
 */
package com.obnedor.line2;

import android.content.DialogInterface;

final class DismissDialogClickListener2 implements DialogInterface.OnClickListener {
    DismissDialogClickListener2() {
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
