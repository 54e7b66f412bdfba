/*
 * Ignores every click, so the button does nothing beyond what the dialog itself does.
 */
package com.obnedor.line2;

import android.content.DialogInterface;

final class NoOpDialogClickListener2 implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
