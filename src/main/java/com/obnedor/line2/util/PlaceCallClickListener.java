/*
 * Keeps the number chosen before the prompt opened. On the button it places the call to that
 * number through the CallManager singleton, passing the activity along, then finishes the activity
 * so the prompt is gone.
 */
package com.obnedor.line2.util;

import android.content.DialogInterface;

import com.obnedor.line2.telephone.CallManager;

/**
 * Places the confirmed international call, then closes the prompt.
 */
final class PlaceCallClickListener implements DialogInterface.OnClickListener {
    final InternationalRatesPromptActivity activity;
    final String number;

    PlaceCallClickListener(InternationalRatesPromptActivity activity, String number) {
        this.activity = activity;
        this.number = number;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CallManager.getInstance().placeCall(number, activity);
        this.activity.finish();
    }
}
