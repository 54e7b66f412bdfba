/*
 * Dialog button handler that opens the system airplane-mode settings through the dialer fragment
 * held by the owning call-button listener, then dismisses the dialog.
 */
package com.obnedor.line2;

import android.content.DialogInterface;
import android.content.Intent;

final class AirplaneModeDialogListener implements DialogInterface.OnClickListener {

    AirplaneModeDialogListener(CallButtonClickListener callbuttonclicklistener) {
        owner = callbuttonclicklistener;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // The cast requires owner.fragment to be a DialerFragment; a different type throws
        // ClassCastException here.
        DialerFragment dialerfragment = (DialerFragment)owner.fragment;
        Intent intent = new Intent("android.settings.AIRPLANE_MODE_SETTINGS");
        dialerfragment.startActivity(intent);
        dialoginterface.dismiss();
    }

    final CallButtonClickListener owner;
}
