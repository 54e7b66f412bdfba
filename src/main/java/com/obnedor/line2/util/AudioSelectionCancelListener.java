/*
 * Ends the audio selection activity when its dialog is cancelled, setting RESULT_CANCELED before
 * finish so the launching screen receives that result.
 */
package com.obnedor.line2.util;

import android.app.Activity;
import android.content.DialogInterface;

public final class AudioSelectionCancelListener implements DialogInterface.OnCancelListener {
    public final AudioSelectionDialogActivity activity;

    public AudioSelectionCancelListener(AudioSelectionDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        Activity this_ = activity;
        int defaultResult = AudioSelectionDialogActivity.defaultResult;
        this_.setResult(Activity.RESULT_CANCELED);
        this_.finish();
    }
}
