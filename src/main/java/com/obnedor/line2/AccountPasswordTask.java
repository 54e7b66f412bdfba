package com.obnedor.line2;

import api.Response;
import app.database.AppPreferences;
import event.PasswordChangeEvent;

final class AccountPasswordTask implements Runnable {

   final String code;

   final String password;

   final String accountNumber;

   final LineAccount account;

    AccountPasswordTask(LineAccount lineAccount, String code, String password, String accountNumber) {
        account = lineAccount;
        this.code = code;
        this.password = password;
        this.accountNumber = accountNumber;
    }

    @Override
    public final void run() {
        // The network call runs synchronously, so this must run on a worker thread.
        Response response = account.client.changePassword(code, password, accountNumber).execute();
        PasswordChangeEvent passwordEvent = new PasswordChangeEvent(response);

        // Only on success are the new password and change time stored and the session restarted.
        if (response.isSuccess()) {
            AppPreferences.getInstance().setAccountPassword(accountNumber, password);
            AppPreferences.getInstance().setPasswordChangeTimestamp(System.currentTimeMillis());
            account.logout(true);
            account.login();
        }

        // The event is posted whether the change succeeded or failed.
        Line2App.postEvent(passwordEvent);
    }
}
