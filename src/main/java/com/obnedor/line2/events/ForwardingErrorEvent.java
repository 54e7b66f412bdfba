/*
 * Immutable wrapper carrying the ResultCode of the failed forwarding request for subscribers to
 * inspect.
 */
package com.obnedor.line2.events;

import app.api.ResultCode;

/**
 * Posted when a forwarding request failed.
 */
public final class ForwardingErrorEvent {
    public final ResultCode resultCode;

    public ForwardingErrorEvent(ResultCode resultCode) {
        this.resultCode = resultCode;
    }
}
