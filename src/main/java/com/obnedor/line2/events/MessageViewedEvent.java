package com.obnedor.line2.events;

/**
 * Posted when a message was viewed.
 */
public final class MessageViewedEvent {
}
