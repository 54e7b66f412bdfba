/*
 * Logs an account in and reports the outcome as an AuthenticationStatusEvent, after pointing the
 * client's listener at the current platform.
 */
package com.obnedor.line2;

import app.api.LaxResponse;
import app.api.ResultCode;
import com.obnedor.line2.events.AuthenticationStatusEvent;

final class AccountSyncRunnable implements Runnable {
    final Account account;

    AccountSyncRunnable(Account account) {
        this.account = account;
    }

    @Override
    public final void run() {
        this.account.client.setListener(NumberManager.getInstance().getPlatform());
        LaxResponse response = this.account.client.loginUser().send();
        // Status 1 means success, 5 a connection error, 3 AccountSuspended, and 2 any other
        // failure; the checks run in that order.
        AuthenticationStatusEvent authenticationStatusEvent = response.isSuccess() ? new AuthenticationStatusEvent(1, this.account.accountNumber) : response.getResult() == ResultCode.ConnectionError ? new AuthenticationStatusEvent(5, this.account.accountNumber) : response.getResult() == ResultCode.AccountSuspended ? new AuthenticationStatusEvent(3, this.account.accountNumber) : new AuthenticationStatusEvent(2, this.account.accountNumber);
        Account.clearSyncing(this.account);
        // Only statuses 2 and 3 remove the number; a connection error (5) keeps it.
        if (authenticationStatusEvent.status != 1 && authenticationStatusEvent.status != 5) {
            NumberManager.getInstance().removeNumber(this.account.accountNumber);
        }
        Line2App.postEvent(authenticationStatusEvent);
    }
}
