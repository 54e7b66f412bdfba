package com.obnedor.line2.events;

/**
 * Posted when the microphone permission was denied.
 */
public final class MicrophonePermissionDeniedEvent {
}
