/*
 * Holds Play Billing's Purchase list by reference, without copying, so later changes to the list
 * show through the event.
 */
package com.obnedor.line2.events;

import com.android.billingclient.api.Purchase;
import java.util.List;

/**
 * Posted with the purchases Play Billing returned.
 */
public final class PurchasesEvent {
    public final List<Purchase> purchases;

    public PurchasesEvent(List<Purchase> purchases) {
        this.purchases = purchases;
    }
}
