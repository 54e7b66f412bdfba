/*
 * Dialog click listener that only dismisses the dialog, whatever button was pressed.
 */
package com.obnedor.line2.telephone;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
