package com.obnedor.line2.events;

/**
 * Posted when the camera permission was granted.
 */
public final class CameraPermissionEvent {
}
