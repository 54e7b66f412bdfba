package com.obnedor.line2.events;

/**
 * Posted when the current account's settings were updated.
 */
public final class AccountUpdatedEvent {
}
