/*
 * Dialog button handler that resets MessagesFragment's state and does nothing else.
 */
package com.obnedor.line2;

import android.content.DialogInterface;

final class MessagesDialogClickListener implements DialogInterface.OnClickListener {
    public final void onClick(DialogInterface dialogInterface, int i) {
        MessagesFragment.resetState();
    }
}
