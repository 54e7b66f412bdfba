/*
 * Finishes the owning DialogActivity on any dialog button press, whichever button was pressed.
 */
package com.obnedor.line2.util;

import android.content.DialogInterface;

final class DialogActivityClickListener
implements DialogInterface.OnClickListener {
    final DialogActivity activity;

    DialogActivityClickListener(DialogActivity dialogActivity) {
        this.activity = dialogActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.finish();
    }
}
