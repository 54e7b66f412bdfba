/*
 * Runs one of two background jobs chosen by `kind`. Kind 0 pushes a call-through number to the
 * server with cell-voice-only turned off. On success it stores both settings locally, and on a
 * connection error it queues itself again. Any other kind reads the active number's voicemails
 * from the database and hands them to the main thread inside an `UpdateListRunnable`.
 */
package com.obnedor.line2;

import app.api.AccountApi;
import app.api.LaxResponse;
import app.api.ResultCode;
import app.api.SerialWorkerThread;
import app.database.AppPreferences;
import app.database.CommDatabase;
import app.database.Voicemail;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Kind 0 expects `state` to be a `CallForwardingStatusTask` whose owner is an `Account`, and
 * `payload` to be the number as a `String`; any other kind reads neither field.
 */
final class AccountSyncTask implements Runnable {
    public final int kind;
    final Object state;
    final Object payload;

    public AccountSyncTask(int kind, Object state, Object payload) {
        this.kind = kind;
        this.state = state;
        this.payload = payload;
    }

    @Override
    public final void run() {
        LaxResponse response;
        switch (this.kind) {
            case 0:
                AccountApi client = ((Account) ((CallForwardingStatusTask) this.state).owner).client;
                Serializable forwardedPayload = ((CallForwardingStatusTask) this.state).payload;
                response = client.setCallThroughBatch((String) this.payload, false).send();
                if (response.isSuccess()) {
                    // Local preferences change only after the server accepted the batch, so a
                    // failed call leaves the stored settings as they were.
                    AppPreferences.getInstance().setCellVoiceOnly(false);
                    AppPreferences.getInstance().setCallThroughNumber((String) this.payload);
                }
                // Each connection error re-enqueues this same task, so it repeats until the
                // response carries some other result; other failures end here.
                if (response.getResult() == ResultCode.ConnectionError) {
                    SerialWorkerThread.enqueue(this);
                    return;
                }
                return;
            default:
                // The voicemail list is read on this thread and only the UI update is posted to
                // the main thread.
                ArrayList<Voicemail> voicemails = CommDatabase.getInstance().getVoicemails(NumberManager.getInstance().getActiveNumber());
                Line2App.postToMain(new UpdateListRunnable(this, voicemails));
                return;
        }
    }
}
