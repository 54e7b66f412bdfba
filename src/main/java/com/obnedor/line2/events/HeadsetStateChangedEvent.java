/*
 * Immutable event; headsetPlugged is true for a plug-in and false when the headset is taken out.
 */
package com.obnedor.line2.events;

/**
 * Posted when a headset is plugged in or out.
 */
public final class HeadsetStateChangedEvent {
    public final boolean headsetPlugged;

    public HeadsetStateChangedEvent(boolean headsetPlugged) {
        this.headsetPlugged = headsetPlugged;
    }
}
