package com.obnedor.line2.events;

/**
 * Posted when creating a conference failed.
 */
public final class ConferenceFailedEvent {
}
