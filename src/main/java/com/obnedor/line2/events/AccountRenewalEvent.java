/*
 * Bundles the server response with the billing Purchase it answers and the account id. A
 * subscriber can then match the answer to its purchase and account.
 */
package com.obnedor.line2.events;

import com.android.billingclient.api.Purchase;
import app.api.LaxResponse;

/**
 * Posted with the server's answer to an account renewal for a purchase.
 */
public final class AccountRenewalEvent {
    public final LaxResponse response;
    public final Purchase purchase;
    public final String accountId;

    public AccountRenewalEvent(LaxResponse response, Purchase purchase, String accountId) {
        this.response = response;
        this.purchase = purchase;
        this.accountId = accountId;
    }
}
