package com.obnedor.line2.events;

/**
 * Posted when the contacts permission was granted.
 */
public final class ReadContactsPermissionGrantedEvent {
}
