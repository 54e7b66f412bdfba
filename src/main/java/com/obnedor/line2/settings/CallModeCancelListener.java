/*
 * Closes the dialog it belongs to and changes nothing.
 */
package com.obnedor.line2.settings;

import android.content.DialogInterface;

/**
 * Cancel of the call mode dialog: closes it without a change.
 */
final class CallModeCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
