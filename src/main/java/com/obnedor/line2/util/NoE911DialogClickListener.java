/*
 * Handles the click on the dialog run by NoE911AddressDialogActivity. It makes the dialog's number
 * active, then opens Line2Activity with OPEN_FRAGMENT and FRAGMENT_TO_SHOW 4. It then dismisses
 * the dialog and finishes the activity.
 */
package com.obnedor.line2.util;

import android.content.DialogInterface;
import android.content.Intent;

import app.database.IntentExtras;
import com.obnedor.line2.Line2Activity;
import com.obnedor.line2.NumberManager;

final class NoE911DialogClickListener implements DialogInterface.OnClickListener {
    final NoE911AddressDialogActivity activity;
    final String address;

    NoE911DialogClickListener(NoE911AddressDialogActivity param, String param2) {
        address = param2;
        activity = param;
    }

    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, Line2Activity.class);
        intent.putExtra(IntentExtras.OPEN_FRAGMENT, true);
        intent.putExtra(IntentExtras.FRAGMENT_TO_SHOW, 4);
        // The active number is set before startActivity, so Line2Activity opens with this number
        // selected.
        NumberManager.getInstance().setActiveNumber(address);
        activity.startActivity(intent);
        dialog.dismiss();
        activity.finish();
    }
}
