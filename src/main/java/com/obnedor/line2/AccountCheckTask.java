/*
 * Sends a call-handling update with the remember flag as its first argument and reports the
 * outcome through app events. The response is awaited inside run, so the account's ringerEnabled
 * changes only after the server accepts the update.
 */
package com.obnedor.line2;

import app.api.LaxResponse;
import app.api.ResultCode;
import com.obnedor.line2.events.AccountUpdatedEvent;
import com.obnedor.line2.events.ErrorEvent;

final class AccountCheckTask implements Runnable
{
    final Account owner;
    final boolean remember;
    AccountCheckTask(Account account, boolean remember_)
    {
        owner = account;
        remember = remember_;
    }
    public final void run()
    {

            LaxResponse resp = (((Account) (owner)).client.setCallHandlingOverview(remember, null, null)).send();
            // On success the local flag is set before the event is posted, so subscribers see the
            // new value. Only NotAllowedForAccountType and ConnectionError failures post an
            // ErrorEvent; any other failure posts nothing.
            if(resp.isSuccess())
            {
                ((Account) (owner)).ringerEnabled = remember;
                Line2App.postEvent(new AccountUpdatedEvent());
            } else
            if(resp.getResult() == ResultCode.NotAllowedForAccountType)
                Line2App.postEvent(new ErrorEvent(resp.getResult()));
            else
            if(resp.getResult() == ResultCode.ConnectionError)
                Line2App.postEvent(new ErrorEvent(resp.getResult()));

    }
}
