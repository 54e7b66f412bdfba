/*
 * Sends a verification code for a phone number and account id through the account's client. It
 * then posts VerifyConfirmSuccessEvent on success, or VerifyConfirmFailedEvent carrying the result
 * code otherwise. send() returns the response directly, so run() blocks until the request
 * finishes.
 */
package com.obnedor.line2;

import app.api.LaxResponse;
import com.obnedor.line2.events.VerifyConfirmFailedEvent;
import com.obnedor.line2.events.VerifyConfirmSuccessEvent;

final class NumberStatusTask implements Runnable {
    final String phoneNumber;

    final long accountId;

    final String code;

    final Account account;

    NumberStatusTask(Account account, String phoneNumber, long accountId, String code) {
        this.account = account;
        this.phoneNumber = phoneNumber;
        this.accountId = accountId;
        this.code = code;
    }

    @Override
    public final void run() {
        LaxResponse response = this.account.client.verifyConfirm(this.accountId, this.phoneNumber, this.code).send();
        if (response.isSuccess()) {
            Line2App.postEvent(new VerifyConfirmSuccessEvent());
        } else {
            Line2App.postEvent(new VerifyConfirmFailedEvent(response.getResult()));
        }
    }
}
