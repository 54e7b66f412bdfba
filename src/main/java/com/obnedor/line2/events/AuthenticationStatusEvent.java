/*
 * Pairs an int login status with the number of the line it concerns, so subscribers can ignore
 * events for other lines.
 */
package com.obnedor.line2.events;

/**
 * Posted when a line's login state changes (1 logged in, 2 failed, 3 suspended, 4 logged out, 5 connection error).
 */
public final class AuthenticationStatusEvent {
    public final int status;
    public final String accountNumber;

    public AuthenticationStatusEvent(int status, String accountNumber) {
        this.status = status;
        this.accountNumber = accountNumber;
    }
}
