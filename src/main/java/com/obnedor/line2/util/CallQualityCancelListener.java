/*
 * Handles a cancelled call-quality dialog by sending the quality data with a rating of 0, using
 * the call levels, volume and echo settings held on the rating activity, then finishing that
 * activity.
 */
package com.obnedor.line2.util;

import android.content.DialogInterface;

import com.obnedor.line2.telephone.CallManager;

final class CallQualityCancelListener
implements DialogInterface.OnCancelListener {
    final CallQualityRatingDialogActivity activity;

    CallQualityCancelListener(CallQualityRatingDialogActivity callQualityRatingDialogActivity) {
        this.activity = callQualityRatingDialogActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // With no call session nothing is sent, but the activity still finishes so the dialog does
        // not linger.
        if (this.activity.callSession != null) {
            this.activity.callSession.sendCallQualityData(this.activity.callToRate.getDisplayName(), 0, this.activity.callToRate.getMaxLevel(), this.activity.callToRate.getMinLevel(), this.activity.callToRate.getAverageLevel(), this.activity.maxVolume, this.activity.aecDevice, this.activity.echoSdk, CallManager.sampleRate, CallManager.getInstance().getSoftphoneVersion());
        }
        this.activity.finish();
    }
}
