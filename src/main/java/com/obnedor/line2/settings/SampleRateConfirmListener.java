/*
 * Confirm button that passes the owning fragment to
 * SampleRateSelectionFragment.applySelectedSampleRate, which applies whichever rate row is
 * currently chosen.
 */
package com.obnedor.line2.settings;

import android.content.DialogInterface;

/**
 * Confirm button of the sample-rate dialog; applies the index stored by the choice listener.
 */
final class SampleRateConfirmListener implements DialogInterface.OnClickListener {
    final SampleRateSelectionFragment fragment;

    SampleRateConfirmListener(SampleRateSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SampleRateSelectionFragment.applySelectedSampleRate(fragment);
    }
}
