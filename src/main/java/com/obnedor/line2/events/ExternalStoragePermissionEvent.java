package com.obnedor.line2.events;

/**
 * Posted when the external storage permission was granted.
 */
public final class ExternalStoragePermissionEvent {
}
