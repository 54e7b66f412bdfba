/*
 * Wraps the Play Billing Purchase as given, with no copy, for subscribers to read.
 */
package com.obnedor.line2.events;

import com.android.billingclient.api.Purchase;

/**
 * Posted when an in-app purchase completed.
 */
public final class IapPaymentReceivedEvent {
    public final Purchase purchase;

    public IapPaymentReceivedEvent(Purchase purchase) {
        this.purchase = purchase;
    }
}
