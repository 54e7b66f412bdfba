/*
 * Fixed set of four rates. Each rate pairs the text to display with the plain number in hertz for
 * audio code.
 */
package com.obnedor.line2.audio;

/**
 * The audio sample rates the softphone can use, with the label shown in the audio settings.
 */
public enum SampleRate {
    RATE_8000("8000 Hz", 8000),
    RATE_16000("16000 Hz", 16000),
    RATE_44100("44100 Hz", 44100),
    RATE_48000("48000 Hz", 48000);

    public final CharSequence label;
    public final int hertz;

    SampleRate(CharSequence label, int hertz) {
        this.label = label;
        this.hertz = hertz;
    }
}
