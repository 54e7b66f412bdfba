package com.obnedor.line2.events;

import com.obnedor.line2.account.AccountStatus;

/**
 * Posted with the outcome of starting a sign-up registration.
 */
public final class RegistrationResultEvent {
    public final AccountStatus status;
    public final String sessionId;

    public RegistrationResultEvent(AccountStatus status, String sessionId) {
        this.status = status;
        this.sessionId = sessionId;
    }
}
