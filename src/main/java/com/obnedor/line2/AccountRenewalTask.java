package com.obnedor.line2;

import com.android.billingclient.api.Purchase;
import api.ApiResponse;
import event.AccountRenewalEvent;

final class AccountRenewalTask implements Runnable {

    final LineAccount account;
    final String accountId;
    final Purchase purchase;

    @Override
    public final void run() {

        // Only the first product of the purchase is sent. A purchase with no products throws
        // IndexOutOfBoundsException here.
        ApiResponse response = account.client.renewAccount(accountId, account.accountNumber, purchase.a(), purchase.d(), (String) purchase.b().get(0)).execute();

        // The event is posted even when the call fails, so listeners must check the response.
        Line2App.postEvent(new AccountRenewalEvent(response, purchase, accountId));
    }

    AccountRenewalTask(LineAccount account, String accountId, Purchase purchase) {

        this.account = account;
        this.accountId = accountId;
        this.purchase = purchase;
    }
}
