package com.obnedor.line2.events;

/**
 * Posted when a call comes in.
 */
public final class IncomingCallEvent {
}
