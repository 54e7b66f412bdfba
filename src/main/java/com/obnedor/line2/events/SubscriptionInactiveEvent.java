package com.obnedor.line2.events;

/**
 * Posted when the subscription is not active.
 */
public final class SubscriptionInactiveEvent {
}
