package com.obnedor.line2.events;

/**
 * Posted when a blocked number was received.
 */
public final class BlockedNumberReceivedEvent {
}
