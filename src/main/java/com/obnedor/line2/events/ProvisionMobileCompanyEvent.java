/*
 * Immutable wrapper; the SignupFunnelResponse is passed through unchanged, so subscribers judge
 * success from it themselves.
 */
package com.obnedor.line2.events;

import app.push.SignupFunnelResponse;

/**
 * Posted with the answer to provisioning the mobile company.
 */
public final class ProvisionMobileCompanyEvent {
    public final SignupFunnelResponse response;

    public ProvisionMobileCompanyEvent(SignupFunnelResponse response) {
        this.response = response;
    }
}
