/*
 * Immutable pair of ints, the softphone line and its new status, both passed through unchanged.
 */
package com.obnedor.line2.events;

/**
 * Posted when a softphone line changes status.
 */
public final class LineStatusChangedEvent {
    public final int line;
    public final int status;

    public LineStatusChangedEvent(int line, int status) {
        this.line = line;
        this.status = status;
    }
}
