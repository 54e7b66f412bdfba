/*
 * Immutable pair of a line number and a boolean flag named message. Both are set once in the
 * constructor.
 */
package com.obnedor.line2.events;

/**
 * Posted after a batch of messages was stored for a line; message says whether to notify.
 */
public final class BulkMessageUpdateEvent {
    public final String number;
    public final boolean message;

    public BulkMessageUpdateEvent(String number, boolean message) {
        this.number = number;
        this.message = message;
    }
}
