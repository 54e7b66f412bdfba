package com.obnedor.line2.events;

/**
 * Posted when a phone number was reserved.
 */
public final class PhoneNumberReservedEvent {
}
