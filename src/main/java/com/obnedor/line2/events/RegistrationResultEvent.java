/*
 * Pairs the registration ResultCode with the sign-up sessionId, so subscribers can continue the
 * session the result belongs to.
 */
package com.obnedor.line2.events;

import app.api.ResultCode;

/**
 * Posted with the outcome of starting a sign-up registration.
 */
public final class RegistrationResultEvent {
    public final ResultCode status;
    public final String sessionId;

    public RegistrationResultEvent(ResultCode status, String sessionId) {
        this.status = status;
        this.sessionId = sessionId;
    }
}
