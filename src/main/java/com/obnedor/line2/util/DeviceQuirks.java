package com.obnedor.line2.util;

/**
 * Device-specific audio switches.
 */
public final class DeviceQuirks {
    /**
     * Plays call audio on the music stream through the speaker and records from the plain MIC.
     */
    public static boolean speakerMode = AppKeyProvider.isFullDukeKodiak;
}
