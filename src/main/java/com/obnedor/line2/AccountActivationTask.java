package com.obnedor.line2;

import app.api.ResultCode;

final class AccountActivationTask implements Runnable {
    final LineAccount owner;
    final String accountId;
    final String state;

    AccountActivationTask(LineAccount owner, String accountId) {
        this.owner = owner;
        this.accountId = accountId;
        this.state = "active";
    }

    @Override
    public final void run() {
        // Blocking network call, so this must run off the main thread. The token is set only on
        // Success.
        ResultCode code = owner.client.activate(accountId, state).getResult().getCode();
        if (code == ResultCode.Success) {
            owner.psnToken = accountId;
        }
    }
}
