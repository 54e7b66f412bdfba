package com.obnedor.line2.events;

/**
 * Posted when the current account was verified with the server.
 */
public final class AccountVerifiedEvent {
}
