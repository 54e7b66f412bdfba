/*
 * Immutable event holding one request's outcome; all three fields are set once in the constructor
 * and never change afterwards.
 */
package com.obnedor.line2.events;

import com.obnedor.line2.util.PhoneNumber;

/**
 * Posted with the dial-through number the server gave for a requested number.
 */
public final class DialThroughNumberEvent {
    public final boolean success;
    public final PhoneNumber requestedNumber;
    /**
     * This is a raw string, unlike the requested number, and the constructor does not tie it to
     * success, so read it only after checking that flag.
     */
    public final String dialThroughNumber;

    public DialThroughNumberEvent(boolean success, PhoneNumber requestedNumber, String dialThroughNumber) {
        this.success = success;
        this.requestedNumber = requestedNumber;
        this.dialThroughNumber = dialThroughNumber;
    }
}
