/*
 * Dialog button handler that only dismisses the dialog it was clicked in.
 */
package com.obnedor.line2;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
