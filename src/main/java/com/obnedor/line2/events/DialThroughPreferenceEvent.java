package com.obnedor.line2.events;

/**
 * Posted when the dial-through preference changed.
 */
public final class DialThroughPreferenceEvent {
}
