/*
 * Dialog click listener that does nothing, for buttons that need no action of their own.
 */
package com.obnedor.line2;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
    }
}
