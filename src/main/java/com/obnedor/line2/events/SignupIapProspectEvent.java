/*
 * Immutable wrapper that passes the prospect step's SignupFunnelResponse unchanged to subscribers.
 */
package com.obnedor.line2.events;

import app.push.SignupFunnelResponse;

/**
 * Posted with the sign-up funnel's prospect answer.
 */
public final class SignupIapProspectEvent {
    public final SignupFunnelResponse result;

    public SignupIapProspectEvent(SignupFunnelResponse result) {
        this.result = result;
    }
}
