/*
 * Handles the acknowledge button of a dialog run by NoE911AddressAcknowledgeDialogActivity. It
 * makes the dialog's number the active one and opens Line2Activity with OPEN_FRAGMENT set and
 * FRAGMENT_TO_SHOW set to 4. It then dismisses the dialog and finishes the activity.
 */
package com.obnedor.line2.util;

import android.content.DialogInterface;
import android.content.Intent;

import app.database.IntentExtras;
import com.obnedor.line2.Line2Activity;
import com.obnedor.line2.NumberManager;

final class AcknowledgeE911ClickListener implements DialogInterface.OnClickListener {
    final NoE911AddressAcknowledgeDialogActivity activity;
    final String address;

    AcknowledgeE911ClickListener(NoE911AddressAcknowledgeDialogActivity param, String param2) {
        address = param2;
        activity = param;
    }

    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, Line2Activity.class);
        intent.putExtra(IntentExtras.OPEN_FRAGMENT, true);
        intent.putExtra(IntentExtras.FRAGMENT_TO_SHOW, 4);
        // The number is made active before the launch, so Line2Activity starts with it already
        // set.
        NumberManager.getInstance().setActiveNumber(address);
        activity.startActivity(intent);
        dialog.dismiss();
        activity.finish();
    }
}
