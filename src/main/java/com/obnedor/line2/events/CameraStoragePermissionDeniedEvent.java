package com.obnedor.line2.events;

/**
 * Posted when the camera storage permission was denied.
 */
public final class CameraStoragePermissionDeniedEvent {
}
