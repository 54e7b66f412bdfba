/*
 * Immutable wrapper that passes the provision step's SignupFunnelResponse unchanged to
 * subscribers, who judge its outcome.
 */
package com.obnedor.line2.events;

import app.push.SignupFunnelResponse;

/**
 * Posted with the sign-up funnel's provision answer.
 */
public final class SignupIapProvisionEvent {
    public final SignupFunnelResponse result;

    public SignupIapProvisionEvent(SignupFunnelResponse result) {
        this.result = result;
    }
}
