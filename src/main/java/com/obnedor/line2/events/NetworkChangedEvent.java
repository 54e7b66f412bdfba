package com.obnedor.line2.events;

/**
 * Posted when the network connection changed.
 */
public final class NetworkChangedEvent {
}
