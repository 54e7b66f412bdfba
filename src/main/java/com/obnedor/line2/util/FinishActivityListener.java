/*
 * Ends the prompt activity on the button it is set on; dialog and which are ignored, and nothing
 * is placed or opened.
 */
package com.obnedor.line2.util;

import android.content.DialogInterface;

/**
 * Cancel button of the prompt: closes it without calling.
 */
final class FinishActivityListener implements DialogInterface.OnClickListener {
    final InternationalRatesPromptActivity activity;

    FinishActivityListener(InternationalRatesPromptActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
