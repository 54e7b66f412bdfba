/*
 * Carries the PhoneCall whose caller id changed; handlers read the new id from the call itself.
 */
package com.obnedor.line2.events;

import com.obnedor.line2.telephone.PhoneCall;

/**
 * Posted when a call's caller id was updated.
 */
public final class CallerIdUpdatedEvent {
    public final PhoneCall call;

    public CallerIdUpdatedEvent(PhoneCall call) {
        this.call = call;
    }
}
