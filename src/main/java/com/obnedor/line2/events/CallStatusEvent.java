/*
 * Copies the call's status when built, so a handler sees the status that raised the event even
 * after the call has moved on.
 */
package com.obnedor.line2.events;

import com.obnedor.line2.telephone.PhoneCall;

/**
 * Posted when a call's status changes; status is the call's status when posted.
 */
public final class CallStatusEvent {
    public final PhoneCall call;
    public final int status;

    public CallStatusEvent(PhoneCall call) {
        this.call = call;
        this.status = call.getStatus();
    }
}
