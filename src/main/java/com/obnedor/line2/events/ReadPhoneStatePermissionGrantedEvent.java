package com.obnedor.line2.events;

/**
 * Posted when the phone state permission was granted.
 */
public final class ReadPhoneStatePermissionGrantedEvent {
}
