/*
 * Carries a single int result code from the billing availability check to subscribers.
 */
package com.obnedor.line2.events;

/**
 * Posted with the billing service check: 1 available, 2 unavailable, 3 request failed.
 */
public final class BillingServiceCheckEvent {
    public final int result;

    public BillingServiceCheckEvent(int result) {
        this.result = result;
    }
}
