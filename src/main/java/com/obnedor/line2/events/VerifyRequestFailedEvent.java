/*
 * Immutable wrapper carrying the ResultCode that explains why the request failed.
 */
package com.obnedor.line2.events;

import app.api.ResultCode;

/**
 * Posted when requesting a verification failed.
 */
public final class VerifyRequestFailedEvent {
    public final ResultCode error;

    public VerifyRequestFailedEvent(ResultCode error) {
        this.error = error;
    }
}
