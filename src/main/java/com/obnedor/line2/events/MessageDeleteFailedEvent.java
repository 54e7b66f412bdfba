/*
 * Carries the Message2 whose deletion failed, so subscribers know which message it concerns.
 */
package com.obnedor.line2.events;

import app.database.Message2;

/**
 * Posted when a message could not be deleted.
 */
public final class MessageDeleteFailedEvent {
    public final Message2 message;

    public MessageDeleteFailedEvent(Message2 message) {
        this.message = message;
    }
}
