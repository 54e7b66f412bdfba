package com.obnedor.line2.events;

/**
 * Posted when the external storage permission was denied.
 */
public final class ExternalStoragePermissionDeniedEvent {
}
