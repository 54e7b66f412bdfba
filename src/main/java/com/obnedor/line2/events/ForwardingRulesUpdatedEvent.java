/*
 * Carries only the update's ResultCode; subscribers decide from it whether the rules were saved.
 */
package com.obnedor.line2.events;

import app.api.ResultCode;

/**
 * Posted with the result of updating the forwarding rules.
 */
public final class ForwardingRulesUpdatedEvent {
    public final ResultCode result;

    public ForwardingRulesUpdatedEvent(ResultCode result) {
        this.result = result;
    }
}
