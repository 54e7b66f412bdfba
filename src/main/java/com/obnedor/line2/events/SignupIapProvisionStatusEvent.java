/*
 * Immutable wrapper that passes the provision status SignupFunnelResponse unchanged to subscribers
 * for them to check.
 */
package com.obnedor.line2.events;

import app.push.SignupFunnelResponse;

/**
 * Posted with the sign-up funnel's provision status answer.
 */
public final class SignupIapProvisionStatusEvent {
    public final SignupFunnelResponse result;

    public SignupIapProvisionStatusEvent(SignupFunnelResponse result) {
        this.result = result;
    }
}
