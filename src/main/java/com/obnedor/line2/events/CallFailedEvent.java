/*
 * Reads the failure reason from the call at construction. The reason stays fixed even if the call
 * records a later failure before the event is handled.
 */
package com.obnedor.line2.events;

import com.obnedor.line2.telephone.CallFailureReason;
import com.obnedor.line2.telephone.PhoneCall;

/**
 * Posted when a call failed; reason is the call's last failure.
 */
public final class CallFailedEvent {
    public final PhoneCall call;
    public final CallFailureReason reason;

    public CallFailedEvent(PhoneCall call) {
        this.call = call;
        this.reason = call.getLastFailure();
    }
}
