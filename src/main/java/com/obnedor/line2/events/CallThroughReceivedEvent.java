package com.obnedor.line2.events;

/**
 * Posted when the call-through setting was received.
 */
public final class CallThroughReceivedEvent {
}
