/*
 * Sends the call-through choice for one account to the server and waits for the reply on the
 * thread that runs it. Only a successful response stores the account id and the cell-voice-only
 * flag in AppPreferences. A CallThroughResultEvent with the response is posted whether the call
 * succeeded or not.
 */
package com.obnedor.line2;

import app.api.LaxResponse;
import app.database.AppPreferences;
import com.obnedor.line2.events.CallThroughResultEvent;

final class AccountSwitchTask implements Runnable {
    final String accountId;
    final boolean cellVoiceOnly;
    final Account session;

    @Override
    public final void run() {
        LaxResponse response = this.session.client.setCallThroughBatch(this.accountId, this.cellVoiceOnly).send();
        if (response.isSuccess()) {
            AppPreferences.getInstance().setCallThroughNumber(this.accountId);
            AppPreferences.getInstance().setCellVoiceOnly(this.cellVoiceOnly);
        }
        Line2App.postEvent(new CallThroughResultEvent(response));
    }

    AccountSwitchTask(Account session, boolean clearCall, String phoneNumber, String accountId) {
        this.session = session;
        this.cellVoiceOnly = clearCall;
        this.accountId = accountId;
    }
}
