/*
 * Carries the ResultCode of the add, so subscribers can tell success from failure themselves.
 */
package com.obnedor.line2.events;

import app.api.ResultCode;

/**
 * Posted with the result of adding a forwarding rule.
 */
public final class ForwardingRuleAddedEvent {
    public final ResultCode result;

    public ForwardingRuleAddedEvent(ResultCode result) {
        this.result = result;
    }
}
