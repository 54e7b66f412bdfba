/*
 * Immutable download result; a subscriber matches id to its own download and checks error against
 * null.
 */
package com.obnedor.line2.events;

/**
 * Posted when a download finished; error is null on success.
 */
public final class DownloadCompletedEvent {
    public final long id;
    public final String error;

    public DownloadCompletedEvent(long id, String error) {
        this.id = id;
        this.error = error;
    }
}
