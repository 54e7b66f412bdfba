/*
 * Handles the decline button of the no-E911-address acknowledge dialog. It clears
 * DialogFactory.enabled and saves "false" as the "Show E911 Alert" account value for the dialog's
 * number. It then dismisses the dialog and finishes the activity.
 */
package com.obnedor.line2.util;

import android.content.DialogInterface;

import app.database.AppPreferences;

final class DeclineE911ClickListener implements DialogInterface.OnClickListener {
    final NoE911AddressAcknowledgeDialogActivity activity;
    final String address;

    DeclineE911ClickListener(NoE911AddressAcknowledgeDialogActivity param, String param2) {
        address = param2;
        activity = param;
    }

    public void onClick(DialogInterface dialog, int which) {
        DialogFactory.enabled = false;
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.saveAccountValue("Show E911 Alert", address, String.valueOf(false));
        dialog.dismiss();
        activity.finish();
    }
}
