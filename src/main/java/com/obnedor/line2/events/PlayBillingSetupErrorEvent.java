package com.obnedor.line2.events;

/**
 * Posted when Play Billing setup failed.
 */
public final class PlayBillingSetupErrorEvent {
}
