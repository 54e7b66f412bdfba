/*
 * Passes the audio object and its sample rate to SoftphoneAudio.runRecordLoop when run.
 */
package com.obnedor.line2.telephone;

/**
 * Runs the microphone loop on the record thread.
 */
final class AudioLineRunnable implements Runnable {
    final SoftphoneAudio audio;
    final int samplesPerSecond;

    AudioLineRunnable(SoftphoneAudio audio, int samplesPerSecond) {
        this.audio = audio;
        this.samplesPerSecond = samplesPerSecond;
    }

    @Override
    public final void run() {
        SoftphoneAudio.runRecordLoop(audio, samplesPerSecond);
    }
}
