/*
 * Immutable wrapper that hands subscribers the new FeatureState of message forwarding exactly as
 * posted.
 */
package com.obnedor.line2.events;

import app.database.FeatureState;

/**
 * Posted when the message forwarding (do-not-disturb) state changes.
 */
public final class MessageForwardingEvent {
    public final FeatureState state;

    public MessageForwardingEvent(FeatureState state) {
        this.state = state;
    }
}
