package com.obnedor.line2.events;

/**
 * Posted when the active line changes.
 */
public final class ActiveAccountChangedEvent {
}
