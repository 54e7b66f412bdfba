/*
 * Immutable wrapper that passes the topic step's SignupFunnelResponse unchanged to subscribers.
 */
package com.obnedor.line2.events;

import app.push.SignupFunnelResponse;

/**
 * Posted with the sign-up funnel's topic answer.
 */
public final class TopicEvent {
    public final SignupFunnelResponse response;

    public TopicEvent(SignupFunnelResponse response) {
        this.response = response;
    }
}
