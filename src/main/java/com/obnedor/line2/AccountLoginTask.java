package com.obnedor.line2;

import java.util.HashMap;
import java.util.Map;

import api.Response;
import app.api.SerialWorkerThread;
import event.AccountUpdateEvent;

/**
 * Posts the account update, refreshes the profile, then broadcasts the result.
 */
final class AccountLoginTask implements Runnable {

    final Map params;

    final LineAccount account;

   /**
    * Only the account and the map are kept; the three string arguments are ignored.
    */
   AccountLoginTask(LineAccount lineAccount, HashMap map, String value1, String value2, String value3) {
       account = lineAccount;
       params = map;
    }

    @Override
    public final void run() {
        Response response = account.client.updateAccount(null, params).execute();
        // Color id 1 syncs the profile on the serial worker; any other id fetches account details
        // directly.
        if(NumberManager.getInstance().getColorId() == 1) {
            LineAccount lineaccount = account;
            SerialWorkerThread.post(new ProfileSyncTask(lineaccount, 0));
        } else {
            account.fetchAccountDetails();
        }
        Line2App.postEvent(new AccountUpdateEvent(response.getResult()));
    }
}
