/*
 * Carries the Participant who left, so subscribers can remove that participant from the shown
 * conference.
 */
package com.obnedor.line2.events;

import com.obnedor.line2.telephone.Participant;

/**
 * Posted when a participant left the conference.
 */
public final class ConferenceParticipantLeftEvent {
    public final Participant participant;

    public ConferenceParticipantLeftEvent(Participant participant) {
        this.participant = participant;
    }
}
