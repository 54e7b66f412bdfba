package com.obnedor.line2.events;

/**
 * Posted when back is pressed on the E911 address screen.
 */
public final class E911AddressChangeEvent {
}
