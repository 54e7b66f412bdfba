/*
 * Immutable wrapper so subscribers can inspect the failed request's ResultCode.
 */
package com.obnedor.line2.events;

import app.api.ResultCode;

/**
 * Posted when a settings request failed.
 */
public final class ErrorEvent {
    public final ResultCode result;

    public ErrorEvent(ResultCode result) {
        this.result = result;
    }
}
