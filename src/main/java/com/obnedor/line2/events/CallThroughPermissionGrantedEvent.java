package com.obnedor.line2.events;

/**
 * Posted when the permission needed for call-through was granted.
 */
public final class CallThroughPermissionGrantedEvent {
}
