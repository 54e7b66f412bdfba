package com.obnedor.line2.events;

/**
 * Posted when the subscription is active.
 */
public final class SubscriptionActiveEvent {
}
