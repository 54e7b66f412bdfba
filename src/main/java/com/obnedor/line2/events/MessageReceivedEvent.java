/*
 * Immutable wrapper that hands subscribers the stored Message2 as posted.
 */
package com.obnedor.line2.events;

import app.database.Message2;

/**
 * Posted when a message was sent and stored.
 */
public final class MessageReceivedEvent {
    public final Message2 message;

    public MessageReceivedEvent(Message2 message) {
        this.message = message;
    }
}
