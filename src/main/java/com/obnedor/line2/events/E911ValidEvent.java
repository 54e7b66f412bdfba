package com.obnedor.line2.events;

/**
 * Posted when the E911 address was provisioned.
 */
public final class E911ValidEvent {
}
