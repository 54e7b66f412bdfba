package com.obnedor.line2.events;

/**
 * Posted when a purchase was acknowledged.
 */
public final class PurchaseAcknowledgedEvent {
}
