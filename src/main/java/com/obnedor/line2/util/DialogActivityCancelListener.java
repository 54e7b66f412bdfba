/*
 * Finishes the owning DialogActivity when its dialog is cancelled, so a cancelled dialog does not
 * leave the activity open.
 */
package com.obnedor.line2.util;

import android.content.DialogInterface;

final class DialogActivityCancelListener
implements DialogInterface.OnCancelListener {
    final DialogActivity activity;

    DialogActivityCancelListener(DialogActivity dialogActivity) {
        this.activity = dialogActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.activity.finish();
    }
}
