/*
 * Finishes the given UpgradeDialogActivity when its dialog is cancelled instead of answered with a
 * button.
 */
package com.obnedor.line2.util;

import android.content.DialogInterface;

final class UpgradeDialogCancelListener implements DialogInterface.OnCancelListener {
    final UpgradeDialogActivity activity;

    UpgradeDialogCancelListener(UpgradeDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.finish();
    }
}
