/*
 * Dialog button listener that only closes the dialog, whichever button was pressed.
 */
package com.obnedor.line2.util;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface $dialog, int $ignored) {
        $dialog.dismiss();
    }
}
