package com.obnedor.line2.events;

/**
 * Posted when the do-not-disturb state changed.
 */
public final class DoNotDisturbEvent {
}
