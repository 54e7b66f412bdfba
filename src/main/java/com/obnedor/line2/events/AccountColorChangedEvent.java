package com.obnedor.line2.events;

/**
 * Posted when a line's account colour changes.
 */
public final class AccountColorChangedEvent {
}
