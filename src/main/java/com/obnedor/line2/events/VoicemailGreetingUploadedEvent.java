/*
 * Immutable wrapper carrying the upload's ResultCode, from which subscribers tell success from
 * failure.
 */
package com.obnedor.line2.events;

import app.api.ResultCode;

/**
 * Posted with the result of uploading a greeting.
 */
public final class VoicemailGreetingUploadedEvent {
    public final ResultCode resultCode;

    public VoicemailGreetingUploadedEvent(ResultCode resultCode) {
        this.resultCode = resultCode;
    }
}
