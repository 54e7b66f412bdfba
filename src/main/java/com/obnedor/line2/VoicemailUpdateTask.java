/*
 * Fetches up to 1000 voicemail records for the owning account, starting at startId, and stores
 * them. When the database write reports success, it clears the first-voicemail flag, posts a
 * VoicemailsChangedEvent and starts a download for each stored voicemail whose audio file is
 * missing. A connection error puts the same task back on SerialWorkerThread, with no limit on
 * retries; other failures are only logged.
 */
package com.obnedor.line2;

import java.io.IOException;

import org.json.JSONArray;

import app.api.LaxResponse;
import app.api.ResultCode;
import app.api.SerialWorkerThread;
import app.database.CommDatabase;
import app.database.AppPreferences;
import app.database.Voicemail;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.VoicemailDownloadReceiver;
import com.obnedor.line2.events.VoicemailsChangedEvent;

final class VoicemailUpdateTask implements Runnable {
    final Account owner;
    long startId;

    @Override
    public final void run() {
        LaxResponse response;
        JSONArray records;
        response = this.owner.client.getVoicemailRecords(1000, this.startId).send();
        if (response.isSuccess()) {
            records = response.getJson().optJSONArray("records");
            // A successful response without a records array ends the task with no event and no
            // log.
            if (records == null) {
                return;
            }
            if (CommDatabase.getInstance().writeVoicemailRecords(records, this.owner.accountNumber)) {
                if (AppPreferences.getInstance().getFirstVoicemail()) {
                    AppPreferences.getInstance().clearFirstVoicemail();
                }
                Line2App.postEvent(new VoicemailsChangedEvent(owner.accountNumber, false));
                for (Voicemail voicemail : CommDatabase.getInstance().getVoicemails(this.owner.accountNumber)) {
                    // An IOException for one voicemail is ignored, so the remaining voicemails are
                    // still checked and downloaded.
                    try {
                        if (!voicemail.getFile().exists()) {
                            VoicemailDownloadReceiver.getInstance().downloadVoicemail(this.owner.accountNumber, voicemail);
                        }
                    } catch (IOException ignored) {
                    }
                }
            }
        } else {
            if (response.getResult() == ResultCode.ConnectionError) {
                SerialWorkerThread.enqueue(this);
                return;
            }
            FileLogger.logWarning(new StringBuilder("updateVoicemails() failed: ").append(response.getResult()).toString());
        }
    }

    public VoicemailUpdateTask(Account owner, long startId) {
        this.owner = owner;
        this.startId = startId;
    }
}
