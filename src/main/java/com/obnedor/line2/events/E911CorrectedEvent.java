package com.obnedor.line2.events;

/**
 * Posted when the E911 address was provisioned as corrected.
 */
public final class E911CorrectedEvent {
}
