package com.obnedor.line2.events;

import com.obnedor.line2.api.ApiResponse;

/**
 * Posted with the answer to sending a verification code.
 */
public final class SendCodeEvent {
    public final ApiResponse response;

    public SendCodeEvent(ApiResponse response) {
        this.response = response;
    }
}
