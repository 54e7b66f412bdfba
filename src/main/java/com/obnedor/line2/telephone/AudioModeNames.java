/*
 * Maps the values 1, 2 and 3 to audio-mode labels; any other value throws a NullPointerException,
 * because throwing null does that.
 */
package com.obnedor.line2.telephone;

public final class AudioModeNames {

    public static String modeName(int i) {
        if (i == 1) {
            return "Adaptive analog";
        }
        if (i == 2) {
            return "Adaptive digital";
        }
        if (i == 3) {
            return "Fixed digital";
        }
        throw null;
    }
}
