package com.obnedor.line2;

import api.ApiResponse;
import app.api.ResultCode;
import event.AccountUpdatedEvent;
import event.ErrorEvent;

/**
 * Runs the update off the UI thread; ringerEnabled changes only after the server accepts it.
 */
final class AccountCheckTask implements Runnable
{
    final LineAccount owner;
    final boolean remember;
    AccountCheckTask(LineAccount account, boolean remember_)
    {
        owner = account;
        remember = remember_;
    }
    public final void run()
    {

            // Blocking execute, so run this task only on a worker thread.
            ApiResponse resp = (((LineAccount) (owner)).client.reloadConversations(remember, null, null)).execute();
            if(resp.isSuccess())
            {
                ((LineAccount) (owner)).ringerEnabled = remember;
                Line2App.postEvent(new AccountUpdatedEvent());
            } else
            if(resp.getResult() == ResultCode.NotAllowedForAccountType)
                Line2App.postEvent(new ErrorEvent(resp.getResult()));
            else
            if(resp.getResult() == ResultCode.ConnectionError)
                Line2App.postEvent(new ErrorEvent(resp.getResult()));

    }
}
