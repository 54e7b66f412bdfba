package com.obnedor.line2.events;

/**
 * Posted when an in-app purchase failed.
 */
public final class IapPaymentErrorEvent {
}
