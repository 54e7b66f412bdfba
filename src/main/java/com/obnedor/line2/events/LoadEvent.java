/*
 * Immutable wrapper that passes the load request's LaxResponse unchanged to subscribers.
 */
package com.obnedor.line2.events;

import app.api.LaxResponse;

/**
 * Posted with the answer of a load request.
 */
public final class LoadEvent {
    public final LaxResponse response;

    public LoadEvent(LaxResponse response) {
        this.response = response;
    }
}
