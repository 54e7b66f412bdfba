/*
 * Finishes the given UpgradeDialogActivity when the dialog button this listener is attached to is
 * clicked.
 */
package com.obnedor.line2.util;

import android.content.DialogInterface;

final class UpgradeDialogCancelClickListener implements DialogInterface.OnClickListener {
    final UpgradeDialogActivity activity;

    UpgradeDialogCancelClickListener(UpgradeDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
