/*
 * Carries the number of the account whose server data changed and an int code, type, that
 * subscribers compare to choose what to reload.
 */
package com.obnedor.line2.events;

/**
 * Posted when a push says an account's data changed on the server; type says what changed.
 */
public final class AccountEvent {
    public final String accountNumber;
    public final int type;

    public AccountEvent(String accountNumber, int type) {
        this.accountNumber = accountNumber;
        this.type = type;
    }
}
