/*
 * Carries the conference number that subscribers transfer calls to once the conference exists.
 */
package com.obnedor.line2.events;

/**
 * Posted when a conference was created; calls are transferred to its number.
 */
public final class ConferenceCreatedEvent {
    public final String conferenceNumber;

    public ConferenceCreatedEvent(String conferenceNumber) {
        this.conferenceNumber = conferenceNumber;
    }
}
