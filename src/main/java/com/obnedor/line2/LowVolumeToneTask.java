package com.obnedor.line2;

import android.media.ToneGenerator;

import com.obnedor.line2.util.FileLogger;

/**
 * Plays a short tone at the current stream volume, then releases the generator
 */
public final class LowVolumeToneTask implements Runnable {
    final int toneType;

    @Override
    public final void run() {
        // The stream volume is scaled to a percent and capped at 100, so 0.5 becomes 50.
        int volumePercent = Math.min((int) (CallSoundManager.getInstance().getVolumeForStream(8) * 100.0), 100);
        FileLogger.logWarning("LOW_VOLUME_TRACK DialerFragment volume" + volumePercent);
        // The tone volume is the percent itself, so 50 gives 50.
        ToneGenerator gen = new ToneGenerator(8, volumePercent);
        gen.startTone(toneType, 100);

        // The generator is released 1 ms after the 100 ms tone ends.
        Line2App.scheduleDelayed(new ToneGeneratorReleaser(gen), 101L);
    }

    public LowVolumeToneTask(int toneType) {
        this.toneType = toneType;
    }
}
