package com.obnedor.line2.events;

/**
 * Posted when an E911 address is valid.
 */
public final class E911AddressValidEvent {
}
