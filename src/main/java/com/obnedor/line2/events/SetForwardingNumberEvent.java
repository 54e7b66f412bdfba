/*
 * Immutable wrapper for the ResultCode returned when setting the forwarding number.
 */
package com.obnedor.line2.events;

import app.api.ResultCode;

/**
 * Posted with the result of setting a forwarding number.
 */
public final class SetForwardingNumberEvent {
    public final ResultCode result;

    public SetForwardingNumberEvent(ResultCode result) {
        this.result = result;
    }
}
