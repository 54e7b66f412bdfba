/*
 * Carries the LaxResponse of the failed send for subscribers to inspect.
 */
package com.obnedor.line2.events;

import app.api.LaxResponse;

/**
 * Posted when sending a message failed.
 */
public final class MessageSendFailedEvent {
    public final LaxResponse response;

    public MessageSendFailedEvent(LaxResponse response) {
        this.response = response;
    }
}
