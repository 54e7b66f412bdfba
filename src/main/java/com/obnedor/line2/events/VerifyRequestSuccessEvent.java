/*
 * Carries the long verifyId of the request that succeeded.
 */
package com.obnedor.line2.events;

/**
 * Posted when a verification was requested.
 */
public final class VerifyRequestSuccessEvent {
    public final long verifyId;

    public VerifyRequestSuccessEvent(long verifyId) {
        this.verifyId = verifyId;
    }
}
