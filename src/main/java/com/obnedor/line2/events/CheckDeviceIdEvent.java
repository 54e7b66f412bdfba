/*
 * Wraps the SignupFunnelResponse of the device id check so sign-up subscribers can read its
 * answer.
 */
package com.obnedor.line2.events;

import app.push.SignupFunnelResponse;

/**
 * Posted with the sign-up device id check answer.
 */
public final class CheckDeviceIdEvent {
    public final SignupFunnelResponse response;

    public CheckDeviceIdEvent(SignupFunnelResponse response) {
        this.response = response;
    }
}
