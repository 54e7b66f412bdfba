/*
 * Identifies the deleted voicemail by its long id together with the account number of its line.
 */
package com.obnedor.line2.events;

/**
 * Posted when a voicemail was deleted.
 */
public final class VoicemailDeletedEvent {
    public final String accountNumber;
    public final long voicemailId;

    public VoicemailDeletedEvent(String accountNumber, long voicemailId) {
        this.accountNumber = accountNumber;
        this.voicemailId = voicemailId;
    }
}
