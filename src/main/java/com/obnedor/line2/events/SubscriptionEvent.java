/*
 * Immutable wrapper that passes the subscription step's SignupFunnelResponse unchanged to
 * subscribers.
 */
package com.obnedor.line2.events;

import app.push.SignupFunnelResponse;

/**
 * Posted with the sign-up funnel's subscription answer.
 */
public final class SubscriptionEvent {
    public final SignupFunnelResponse response;

    public SubscriptionEvent(SignupFunnelResponse response) {
        this.response = response;
    }
}
