/*
 * Sends a receipt-based account upgrade request built from a Play Billing purchase, then posts the
 * response, purchase and id as an AccountRenewalEvent for AccountRenewalActivity to handle.
 */
package com.obnedor.line2;

import com.android.billingclient.api.Purchase;
import app.api.LaxResponse;
import com.obnedor.line2.events.AccountRenewalEvent;

final class AccountRenewalTask implements Runnable {

    final Account account;
    /**
     * AccountRenewalActivity passes its planId as this argument.
     */
    final String accountId;
    final Purchase purchase;

    @Override
    public final void run() {

        // Only the first product id of the purchase is sent. The event is posted whether or not
        // the request succeeded, and the receiver checks isSuccess.
        LaxResponse response = account.client.upgradeAccountWithReceipt(accountId, account.accountNumber, purchase.getOrderId(), purchase.getPurchaseToken(), purchase.getProducts().get(0)).send();

        Line2App.postEvent(new AccountRenewalEvent(response, purchase, accountId));
    }

    AccountRenewalTask(Account account, String accountId, Purchase purchase) {

        this.account = account;
        this.accountId = accountId;
        this.purchase = purchase;
    }
}
