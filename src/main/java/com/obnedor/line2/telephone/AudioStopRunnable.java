/*
 * Carries a SoftphoneAudio and a sample rate to another thread and there hands both to
 * SoftphoneAudio.runPlaybackLoop; run returns only when that loop returns.
 */
package com.obnedor.line2.telephone;

/**
 * Runs the speaker loop on the playback thread until the audio stops.
 */
final class AudioStopRunnable implements Runnable {
    final SoftphoneAudio audio;
    final int samplesPerSecond;

    AudioStopRunnable(SoftphoneAudio audio, int samplesPerSecond) {
        this.audio = audio;
        this.samplesPerSecond = samplesPerSecond;
    }

    @Override
    public final void run() {
        SoftphoneAudio.runPlaybackLoop(audio, samplesPerSecond);
    }
}
