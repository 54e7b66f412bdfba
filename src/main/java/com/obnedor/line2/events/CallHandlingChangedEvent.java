package com.obnedor.line2.events;

/**
 * Posted when the call handling settings changed.
 */
public final class CallHandlingChangedEvent {
}
