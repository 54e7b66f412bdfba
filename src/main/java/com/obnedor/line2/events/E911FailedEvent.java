package com.obnedor.line2.events;

/**
 * Posted when provisioning the E911 address failed.
 */
public final class E911FailedEvent {
}
