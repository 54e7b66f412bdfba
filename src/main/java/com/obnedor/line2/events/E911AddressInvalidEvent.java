/*
 * Carries the messages as the same array passed in; readers must null-check errors before
 * iterating.
 */
package com.obnedor.line2.events;

/**
 * Posted when an E911 address is invalid; errors may be null.
 */
public final class E911AddressInvalidEvent {
    public final String[] errors;

    public E911AddressInvalidEvent(String[] errors) {
        this.errors = errors;
    }
}
