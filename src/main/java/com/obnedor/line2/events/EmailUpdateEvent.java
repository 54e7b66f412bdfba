package com.obnedor.line2.events;

import com.obnedor.line2.account.AccountStatus;

/**
 * Posted with the status of an e-mail change.
 */
public final class EmailUpdateEvent {
    public final AccountStatus status;

    public EmailUpdateEvent(AccountStatus status) {
        this.status = status;
    }
}
