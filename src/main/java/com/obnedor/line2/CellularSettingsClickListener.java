/*
 * Dialog button handler that casts its host to ListItemClickListener on every click, so any other
 * host type throws. The intent targets Line2Activity, uses the fragment's activity as context and
 * carries the tab index in IntentExtras.EXTRA_TAB.
 */
package com.obnedor.line2;

import android.content.DialogInterface;
import android.content.Intent;

import app.database.IntentExtras;

/**
 * Opens the main activity on tab 4 from the quick contact list, then dismisses the dialog.
 */
final class CellularSettingsClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    final Object host;

    public CellularSettingsClickListener(Object host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(((ListItemClickListener) this.host).fragment.getActivity(), Line2Activity.class);
        intent.putExtra(IntentExtras.EXTRA_TAB, 4);
        ((ListItemClickListener) this.host).fragment.startActivity(intent);
        dialog.dismiss();
    }
}
