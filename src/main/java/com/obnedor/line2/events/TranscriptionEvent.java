/*
 * Bundles the transcription LaxResponse with an int id and a long timestamp, so subscribers can
 * match it to the right voicemail.
 */
package com.obnedor.line2.events;

import app.api.LaxResponse;

/**
 * Posted with a voicemail transcription.
 */
public final class TranscriptionEvent {
    public final LaxResponse response;
    public final int id;
    public final long timestamp;

    public TranscriptionEvent(LaxResponse response, int id, long timestamp) {
        this.response = response;
        this.id = id;
        this.timestamp = timestamp;
    }
}
