/*
 * Carries only the load's ResultCode, not the numbers, so subscribers read those from elsewhere.
 */
package com.obnedor.line2.events;

import app.api.ResultCode;

/**
 * Posted when the forwarding numbers were loaded.
 */
public final class ForwardingNumbersLoadedEvent {
    public final ResultCode result;

    public ForwardingNumbersLoadedEvent(ResultCode result) {
        this.result = result;
    }
}
