package com.obnedor.line2.events;

/**
 * Posted when a fragment is added.
 */
public final class FragmentAddEvent {
}
