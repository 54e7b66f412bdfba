package com.obnedor.line2.events;

/**
 * Posted when the microphone permission was granted.
 */
public final class MicrophonePermissionGrantedEvent {
}
