package com.obnedor.line2.events;

/**
 * Posted when the app brand changes.
 */
public final class BrandChangedEvent {
}
