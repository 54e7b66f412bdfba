/*
 * Pairs the verification LaxResponse with the int plan it was for, so subscribers can match each
 * answer to its request.
 */
package com.obnedor.line2.events;

import app.api.LaxResponse;

/**
 * Posted with the server's answer to verifying a purchase for a plan.
 */
public final class PurchaseResultEvent {
    public final LaxResponse response;
    public final int plan;

    public PurchaseResultEvent(LaxResponse response, int plan) {
        this.response = response;
        this.plan = plan;
    }
}
