/*
 * Immutable event naming the changed line by account number; subscribers read flag to decide
 * whether to notify.
 */
package com.obnedor.line2.events;

/**
 * Posted when a line's voicemails changed; flag asks for a notification.
 */
public final class VoicemailsChangedEvent {
    public final String accountNumber;
    public final boolean flag;

    public VoicemailsChangedEvent(String accountNumber, boolean flag) {
        this.accountNumber = accountNumber;
        this.flag = flag;
    }
}
