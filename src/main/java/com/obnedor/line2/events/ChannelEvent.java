/*
 * Wraps the SignupFunnelResponse of the channel request so subscribers can read the answer.
 */
package com.obnedor.line2.events;

import app.push.SignupFunnelResponse;

/**
 * Posted with the sign-up funnel's channel answer.
 */
public final class ChannelEvent {
    public final SignupFunnelResponse response;

    public ChannelEvent(SignupFunnelResponse response) {
        this.response = response;
    }
}
