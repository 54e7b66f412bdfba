/*
 * Wraps the server's LaxResponse so subscribers can read how the call-through change ended.
 */
package com.obnedor.line2.events;

import app.api.LaxResponse;

/**
 * Posted with the server's answer to a call-through change.
 */
public final class CallThroughResultEvent {
    public final LaxResponse result;

    public CallThroughResultEvent(LaxResponse result) {
        this.result = result;
    }
}
