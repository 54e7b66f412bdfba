/*
 * Background job that sends setPsnToken with the account id and state "active" through the owner's
 * client, and records accountId on the owning Account only when the result is Success.
 */
package com.obnedor.line2;

import app.api.ResultCode;

final class AccountActivationTask implements Runnable {
    final Account owner;
    final String accountId;
    final String state;

    AccountActivationTask(Account owner, String accountId) {
        this.owner = owner;
        this.accountId = accountId;
        this.state = "active";
    }

    @Override
    public final void run() {
        ResultCode code = owner.client.setPsnToken(accountId, state).send().getResult();
        if (code == ResultCode.Success) {
            // Any other result code leaves psnToken unchanged.
            owner.psnToken = accountId;
        }
    }
}
