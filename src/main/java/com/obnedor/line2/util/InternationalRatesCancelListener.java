/*
 * Finishes the given InternationalRatesPromptActivity when its dialog is cancelled, for example
 * with the back button.
 */
package com.obnedor.line2.util;

import android.content.DialogInterface;

final class InternationalRatesCancelListener implements DialogInterface.OnCancelListener {
    final InternationalRatesPromptActivity activity;

    InternationalRatesCancelListener(InternationalRatesPromptActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.finish();
    }
}
