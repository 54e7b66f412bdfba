/*
 * Pairs the sign-up answer with the number that was to be locked, so subscribers know which number
 * the result concerns.
 */
package com.obnedor.line2.events;

import app.push.SignupFunnelResponse;

/**
 * Posted with the answer to locking a number during sign-up.
 */
public final class LockNumberEvent {
    public final SignupFunnelResponse result;
    public final String number;

    public LockNumberEvent(SignupFunnelResponse result, String number) {
        this.result = result;
        this.number = number;
    }
}
