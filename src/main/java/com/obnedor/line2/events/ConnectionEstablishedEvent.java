package com.obnedor.line2.events;

/**
 * Posted when the softphone connection state changed.
 */
public final class ConnectionEstablishedEvent {
}
