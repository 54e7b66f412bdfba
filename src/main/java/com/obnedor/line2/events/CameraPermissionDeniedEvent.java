package com.obnedor.line2.events;

/**
 * Posted when the camera permission was denied.
 */
public final class CameraPermissionDeniedEvent {
}
