package com.obnedor.line2.events;

/**
 * Posted when the line colours change.
 */
public final class ColorChangedEvent {
}
