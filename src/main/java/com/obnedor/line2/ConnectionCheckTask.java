/*
 * Sends the stored Boolean to the server as the account's do-not-disturb setting through the
 * owning account's client. On success it copies the value into the account's forwardingEnabled
 * field, then posts an AccountVerifiedEvent followed by a DoNotDisturbEvent. On failure only a
 * connection error produces an ErrorEvent; other failures post nothing.
 */
package com.obnedor.line2;

import app.api.LaxResponse;
import app.api.ResultCode;
import com.obnedor.line2.events.AccountVerifiedEvent;
import com.obnedor.line2.events.DoNotDisturbEvent;
import com.obnedor.line2.events.ErrorEvent;

/**
 * Updates the forwarding setting of an account on the server and posts the result.
 */
final class ConnectionCheckTask implements Runnable {

    final Account owner;
    final Boolean value;

    ConnectionCheckTask(Account account, Boolean value) {
        this.owner = account;
        this.value = value;
    }

    @Override
    public void run() {

        //we update the remote path
        LaxResponse response = owner.client.setDoNotDisturb(value).send();
        if (response.isSuccess()) {

            owner.forwardingEnabled = value;
            value.booleanValue();

            Line2App.postEvent(new AccountVerifiedEvent());
            Line2App.postEvent(new DoNotDisturbEvent());

        } else {
            if (response.getResult() == ResultCode.ConnectionError) {
                Line2App.postEvent(new ErrorEvent(response.getResult()));
            }
        }
    }

}
