/*
 * Wraps the SignupFunnelResponse of the e-mail check so subscribers can read its answer.
 */
package com.obnedor.line2.events;

import app.push.SignupFunnelResponse;

/**
 * Posted with the sign-up e-mail check answer.
 */
public final class CheckEmailEvent {
    public final SignupFunnelResponse response;

    public CheckEmailEvent(SignupFunnelResponse response) {
        this.response = response;
    }
}
