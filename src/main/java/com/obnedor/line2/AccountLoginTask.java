/*
 * Sends a map of user settings to the server for one account, then refreshes that account's
 * profile and publishes the server's result as an account update event.
 */
package com.obnedor.line2;

import java.util.HashMap;
import java.util.Map;

import app.api.LaxResponse;
import app.api.SerialWorkerThread;
import com.obnedor.line2.events.AccountUpdateEvent;

final class AccountLoginTask implements Runnable {

    final Map params;

    final Account account;

   AccountLoginTask(Account lineAccount, HashMap map, String value1, String value2, String value3) {
       account = lineAccount;
       params = map;
    }

    @Override
    public final void run() {
        LaxResponse response = account.client.setUserInfo(null, params).send();
        // Color id 1 hands the refresh to a queued ProfileSyncTask on the serial worker; any other
        // id fetches details inline, before the event is posted.
        if(NumberManager.getInstance().getColorId() == 1) {
            Account lineaccount = account;
            SerialWorkerThread.post(new ProfileSyncTask(lineaccount, 0));
        } else {
            account.fetchAccountDetails();
        }
        Line2App.postEvent(new AccountUpdateEvent(response.getResult()));
    }
}
