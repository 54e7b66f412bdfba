/*
 * Sends the rating chosen in the RatingView along with the rated call's display name and level
 * statistics, the activity's volume and echo settings, and the CallManager sample rate and
 * softphone version, then closes the rating activity.
 */
package com.obnedor.line2.util;

import android.content.DialogInterface;

import com.obnedor.line2.telephone.CallManager;
import com.obnedor.ui.RatingView;

final class CallQualityRatingClickListener
implements DialogInterface.OnClickListener {
    final CallQualityRatingDialogActivity activity;
    final RatingView ratingView;

    CallQualityRatingClickListener(CallQualityRatingDialogActivity callQualityRatingDialogActivity, RatingView ratingView) {
        this.activity = callQualityRatingDialogActivity;
        this.ratingView = ratingView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The rating is read when the button is pressed, so it reflects the last value the user
        // set.
        int rating = this.ratingView.getRating();
        // Sending is skipped when the activity has no call session; the activity finishes either
        // way.
        if (this.activity.callSession != null) {
            this.activity.callSession.sendCallQualityData(this.activity.callToRate.getDisplayName(), rating, this.activity.callToRate.getMaxLevel(), this.activity.callToRate.getMinLevel(), this.activity.callToRate.getAverageLevel(), this.activity.maxVolume, this.activity.aecDevice, this.activity.echoSdk, CallManager.sampleRate, CallManager.getInstance().getSoftphoneVersion());
        }
        this.activity.finish();
    }
}
