/*
 * Immutable pair of ints: the softphone line that failed and a numeric reason code.
 */
package com.obnedor.line2.events;

/**
 * Posted when placing a call on a softphone line failed.
 */
public final class PlaceCallFailedEvent {
    public final int line;
    public final int reason;

    public PlaceCallFailedEvent(int line, int reason) {
        this.line = line;
        this.reason = reason;
    }
}
