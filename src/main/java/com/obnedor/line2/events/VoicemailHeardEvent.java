package com.obnedor.line2.events;

/**
 * Posted when a voicemail was heard.
 */
public final class VoicemailHeardEvent {
}
