package com.obnedor.line2.events;

/**
 * Posted when the quiet ringer mode changed.
 */
public final class QuietModeEvent {
}
