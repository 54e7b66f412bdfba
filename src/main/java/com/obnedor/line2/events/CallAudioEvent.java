/*
 * Carries the PhoneCall itself, so subscribers read its audio state from the call when they handle
 * the event.
 */
package com.obnedor.line2.events;

import com.obnedor.line2.telephone.PhoneCall;

/**
 * Posted when a call's audio state changes.
 */
public final class CallAudioEvent {
    public final PhoneCall call;

    public CallAudioEvent(PhoneCall call) {
        this.call = call;
    }
}
