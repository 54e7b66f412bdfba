/*
 * Carries the new softphone connection state as an int code.
 */
package com.obnedor.line2.events;

/**
 * Posted when the softphone connection state changes.
 */
public final class ConnectionStateChangedEvent {
    public final int state;

    public ConnectionStateChangedEvent(int state) {
        this.state = state;
    }
}
