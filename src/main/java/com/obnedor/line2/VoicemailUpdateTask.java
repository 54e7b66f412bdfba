package com.obnedor.line2;

import java.io.IOException;

import org.json.JSONArray;

import api.ApiResponse;
import app.api.ResultCode;
import api.TaskExecutor;
import app.database.CommDatabase;
import database.Preferences;
import app.database.Voicemail;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.VoicemailDownloadReceiver;
import event.VoicemailsChangedEvent;

final class VoicemailUpdateTask implements Runnable {
    final LineAccount owner;
    long startId;

    @Override
    public final void run() {
        ApiResponse response;
        JSONArray records;
        response = this.owner.client.fetchVoicemails(1000, this.startId).execute();
        if (response.isSuccess()) {
            records = response.getJson().optJSONArray("records");
            // A successful response with no "records" array is left without any change.
            if (records == null) {
                return;
            }
            if (CommDatabase.getInstance().writeVoicemailRecords(records, this.owner.accountNumber)) {
                if (Preferences.getInstance().getFirstVoicemail()) {
                    Preferences.getInstance().clearFirstVoicemail();
                }
                Line2App.postEvent(new VoicemailsChangedEvent(owner.accountNumber, false));
                // Download failures for a single voicemail are ignored, so the remaining
                // voicemails are still attempted.
                for (Voicemail voicemail : CommDatabase.getInstance().getVoicemails(this.owner.accountNumber)) {
                    try {
                        if (!voicemail.getFile().exists()) {
                            VoicemailDownloadReceiver.getInstance().downloadVoicemail(this.owner.accountNumber, voicemail);
                        }
                    } catch (IOException ignored) {
                    }
                }
            }
        } else {
            // Connection errors requeue this same task, with no limit on retries. Any other
            // failure is only logged.
            if (response.getResult() == ResultCode.ConnectionError) {
                TaskExecutor.enqueue(this);
                return;
            }
            FileLogger.logWarning(android.support.v4.media.h_2.d("updateVoicemails() failed: ").append(response.getResult()).toString());
        }
    }

    public VoicemailUpdateTask(LineAccount owner, long startId) {
        this.owner = owner;
        this.startId = startId;
    }
}
