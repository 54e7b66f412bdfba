/*
 * Carries the Participant who joined, so subscribers can add that participant to the shown
 * conference.
 */
package com.obnedor.line2.events;

import com.obnedor.line2.telephone.Participant;

/**
 * Posted when a participant joined the conference.
 */
public final class ConferenceParticipantEnteredEvent {
    public final Participant participant;

    public ConferenceParticipantEnteredEvent(Participant participant) {
        this.participant = participant;
    }
}
