/*
 * Dialog button listener with an empty body, for buttons that need nothing beyond the dialog's own
 * dismissal.
 */
package com.obnedor.line2;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements DialogInterface.OnClickListener {

    NoOpDialogClickListener() {}

    @Override
    public final void onClick(DialogInterface dialog, int which) {}

}
