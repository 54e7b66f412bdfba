package com.obnedor.line2.events;

/**
 * Posted when Play Billing setup finished.
 */
public final class PlayBillingSetupCompleteEvent {
}
