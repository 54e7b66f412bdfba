/*
 * Carries the ResultCode of the login update, which subscribers branch on.
 */
package com.obnedor.line2.events;

import app.api.ResultCode;

/**
 * Posted with the result of an account login update.
 */
public final class AccountUpdateEvent {
    public final ResultCode result;

    public AccountUpdateEvent(ResultCode result) {
        this.result = result;
    }
}
