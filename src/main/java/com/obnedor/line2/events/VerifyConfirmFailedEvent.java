/*
 * Immutable wrapper carrying the ResultCode that explains why confirmation failed.
 */
package com.obnedor.line2.events;

import app.api.ResultCode;

/**
 * Posted when confirming a verification failed.
 */
public final class VerifyConfirmFailedEvent {
    public final ResultCode error;

    public VerifyConfirmFailedEvent(ResultCode error) {
        this.error = error;
    }
}
