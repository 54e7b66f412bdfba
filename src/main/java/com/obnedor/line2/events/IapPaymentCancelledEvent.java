package com.obnedor.line2.events;

/**
 * Posted when the user cancelled an in-app purchase.
 */
public final class IapPaymentCancelledEvent {
}
