package com.obnedor.line2.events;

/**
 * Posted when a verification was confirmed.
 */
public final class VerifyConfirmSuccessEvent {
}
