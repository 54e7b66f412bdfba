package com.obnedor.line2.events;

/**
 * Posted when the record audio permission was granted.
 */
public final class RecordAudioPermissionEvent {
}
