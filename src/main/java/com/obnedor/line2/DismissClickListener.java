/*
 * Dialog button listener that closes the dialog whichever button was pressed.
 */
package com.obnedor.line2;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int buttonCode) {
        dialog.dismiss();
    }
}
