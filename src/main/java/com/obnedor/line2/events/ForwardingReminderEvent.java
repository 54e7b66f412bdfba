/*
 * Immutable event naming, by account number, the line that needs a forwarding number set.
 */
package com.obnedor.line2.events;

/**
 * Posted to remind the user that a line has no forwarding number.
 */
public final class ForwardingReminderEvent {
    public final String accountNumber;

    public ForwardingReminderEvent(String accountNumber) {
        this.accountNumber = accountNumber;
    }
}
