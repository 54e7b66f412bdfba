/*
 * Immutable wrapper; subscribers inspect the LaxResponse to tell whether the change succeeded.
 */
package com.obnedor.line2.events;

import app.api.LaxResponse;

/**
 * Posted with the server's answer to a password change.
 */
public final class PasswordChangeEvent {
    public final LaxResponse response;

    public PasswordChangeEvent(LaxResponse response) {
        this.response = response;
    }
}
