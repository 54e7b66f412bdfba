package com.obnedor.line2.events;

/**
 * Posted when the phone state permission was granted from settings.
 */
public final class ReadPhoneStateSettingsPermissionGrantedEvent {
}
