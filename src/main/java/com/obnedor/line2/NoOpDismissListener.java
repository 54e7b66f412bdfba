/*
 * Dialog button handler that dismisses the dialog for every kind; kind and target are stored, but
 * both switch branches do the same thing.
 */
package com.obnedor.line2;

import android.content.DialogInterface;

final class NoOpDismissListener implements DialogInterface.OnClickListener {
    public final int kind;
    final Object target;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                dialog.dismiss();
                return;
            default:
                dialog.dismiss();
                return;
        }
    }

    public NoOpDismissListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }
}
