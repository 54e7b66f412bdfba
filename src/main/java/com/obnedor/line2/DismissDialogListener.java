/*
 * Dialog button handler that only dismisses the dialog, whichever button index was pressed.
 */
package com.obnedor.line2;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {


    DismissDialogListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
         dialog.dismiss();
    }
}
