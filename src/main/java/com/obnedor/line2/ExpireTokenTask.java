/*
 * Logs an account off: sends a logoff request for accountKey, stores 0 as the account's token
 * expiration, clears its transitioning state and posts an AuthenticationStatusEvent with status 4.
 */
package com.obnedor.line2;

import app.database.AppPreferences;
import com.obnedor.line2.events.AuthenticationStatusEvent;

final class ExpireTokenTask implements Runnable {
    final Account owner;
    final String accountKey;

    @Override
    public final void run() {
        this.owner.client.logoffUser(this.accountKey).send();
        AppPreferences.getInstance().saveAccountValue("Access Token Expiration", this.owner.accountNumber, String.valueOf(0));
        Account.clearTransitioning(this.owner);
        Line2App.postEvent(new AuthenticationStatusEvent(4, this.owner.accountNumber));
    }

    ExpireTokenTask(Account owner, String accountKey, String extra) {
        this.owner = owner;
        this.accountKey = accountKey;
    }
}
