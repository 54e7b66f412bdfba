package com.obnedor.line2.events;

import com.obnedor.line2.api.ApiResponse;

/**
 * Posted with the answer to validating a verification code.
 */
public final class ValidateCodeEvent {
    public final ApiResponse response;

    public ValidateCodeEvent(ApiResponse response) {
        this.response = response;
    }
}
