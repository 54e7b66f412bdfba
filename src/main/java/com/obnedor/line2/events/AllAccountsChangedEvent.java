package com.obnedor.line2.events;

/**
 * Posted when the set of lines changes.
 */
public final class AllAccountsChangedEvent {
}
