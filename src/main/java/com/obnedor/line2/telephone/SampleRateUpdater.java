/*
 * Stores the sample rate fixed at construction as the default in AppPreferences each time it runs,
 * so a later run writes the same value again.
 */
package com.obnedor.line2.telephone;

import app.database.AppPreferences;

/**
 * Saves the probed sample rate as the default one.
 */
final class SampleRateUpdater implements Runnable {
    final SoftphoneAudio audio;
    final int sampleRate;

    SampleRateUpdater(SoftphoneAudio audio, int sampleRate) {
        this.audio = audio;
        this.sampleRate = sampleRate;
    }

    @Override
    public final void run() {
        AppPreferences.getInstance().setDefaultSampleRate(sampleRate);
    }
}
