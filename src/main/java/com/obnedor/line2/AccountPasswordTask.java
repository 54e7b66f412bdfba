/*
 * Changes one account's password on the server and always broadcasts the outcome. Only when the
 * server accepts the change does it save the new password and the change time, then sign the
 * account out and back in.
 */
package com.obnedor.line2;

import app.api.LaxResponse;
import app.database.AppPreferences;
import com.obnedor.line2.events.PasswordChangeEvent;

final class AccountPasswordTask implements Runnable {

   final String code;

   final String password;

   final String accountNumber;

   final Account account;

    AccountPasswordTask(Account lineAccount, String code, String password, String accountNumber) {
        account = lineAccount;
        this.code = code;
        this.password = password;
        this.accountNumber = accountNumber;
    }

    @Override
    public final void run() {
        LaxResponse response = account.client.setUserPassword(code, password, accountNumber).send();
        PasswordChangeEvent passwordEvent = new PasswordChangeEvent(response);

        // On failure nothing is stored and the session is left as it is. The event still carries
        // the failed response.
        if (response.isSuccess()) {
            AppPreferences.getInstance().setAccountPassword(accountNumber, password);
            AppPreferences.getInstance().setPasswordChangeTimestamp(System.currentTimeMillis());
            account.logout(true);
            account.login();
        }

        Line2App.postEvent(passwordEvent);
    }
}
