package com.obnedor.line2.events;

/**
 * Posted when the camera storage permission was granted.
 */
public final class CameraStoragePermissionEvent {
}
