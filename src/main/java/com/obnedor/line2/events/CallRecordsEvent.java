/*
 * Carries the number of the line whose records changed, which subscribers compare with the line
 * they show, and the alert flag.
 */
package com.obnedor.line2.events;

/**
 * Posted when a line's call records changed; alert asks for a missed-call notification.
 */
public final class CallRecordsEvent {
    public final String accountNumber;
    public final boolean alert;

    public CallRecordsEvent(String accountNumber, boolean alert) {
        this.accountNumber = accountNumber;
        this.alert = alert;
    }
}
