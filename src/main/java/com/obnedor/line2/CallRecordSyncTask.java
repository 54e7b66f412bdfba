/*
 * Runnable with two modes chosen by type. Type 0 syncs voicemail records for the Account in
 * target: it fetches up to 1000 records from the last 90 days and writes them to the database. It
 * posts a change event when the write returns true, queues follow-up fetches, and starts downloads
 * for any stored voicemail whose audio file is missing. Any other type treats target as a
 * Line2PagerAdapter and moves its activity's pager to page 2.
 */
package com.obnedor.line2;

import java.io.IOException;

import org.json.JSONArray;

import app.api.LaxResponse;
import app.api.ResultCode;
import app.api.SerialWorkerThread;
import com.obnedor.line2.util.VoicemailDownloadReceiver;
import app.database.AppPreferences;
import app.database.CommDatabase;
import app.database.Voicemail;
import com.obnedor.line2.events.VoicemailsChangedEvent;

final class CallRecordSyncTask implements Runnable {
    public final int type;

    final Object target;

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                // Fetch the records of the last 90 days
                long since = System.currentTimeMillis() - 7776000000L;
                // A connection error re-queues this task and returns before the download loop; any
                // other failure skips straight to the download loop.
                LaxResponse response = ((Account) this.target).client.getVoicemailRecords(1000, since).send();
                if (!response.isSuccess()) {
                    if (response.getResult() == ResultCode.ConnectionError) {
                        SerialWorkerThread.enqueue(this);
                        return;
                    }
                } else {
                    JSONArray records = response.getJson().optJSONArray("records");
                    // Without a records array the task returns early, so missing audio files are
                    // not downloaded on this run.
                    if (records == null) {
                        return;
                    }
                    if (CommDatabase.getInstance().writeVoicemailRecords(records, ((Account) this.target).accountNumber)) {
                        if (AppPreferences.getInstance().getFirstVoicemail()) {
                            AppPreferences.getInstance().clearFirstVoicemail();
                        }
                        if (!Line2App.isInForeground()) {
                            AppPreferences.getInstance().setVoicemailNotificationShown(((Account) this.target).accountNumber, true);
                        }
                        Line2App.postEvent(new VoicemailsChangedEvent(((Account) this.target).accountNumber, true));
                    }
                    // The page count is the ceiling of totalRowCount / 1000. For example, 2500
                    // rows gives 2, plus 1 for the remainder, so 3 pages. A missing totalRowCount
                    // reads as 0, so no pages are queued.
                    int optInt = response.getJson().optInt("totalRowCount");
                    int i = optInt / 1000;
                    if (optInt % 1000 > 0) {
                        i++;
                    }
                    // The first page is already handled; queue the remaining pages
                    for (int i2 = 1; i2 < i; i2++) {
                        // Runs pages - 1 times, e.g. twice for 3 pages. Each task receives only
                        // the account and the same since value.
                        SerialWorkerThread.post(new VoicemailUpdateTask((Account) this.target, since));
                    }
                }
                for (Voicemail voicemail : CommDatabase.getInstance().getVoicemails(((Account) this.target).accountNumber)) {
                    try {
                        // If getFile throws IOException that voicemail is skipped silently and the
                        // loop goes on.
                        if (!voicemail.getFile().exists()) {
                            VoicemailDownloadReceiver.getInstance().downloadVoicemail(((Account) this.target).accountNumber, voicemail);
                        }
                    } catch (IOException e) {
                    }
                }
                return;
            default:
                Line2PagerAdapter line2PagerAdapter = (Line2PagerAdapter) this.target;
                line2PagerAdapter.activity.viewPager.setCurrentItem(2);
                return;
        }
    }

    public CallRecordSyncTask(Object target, int type) {
        this.type = type;
        this.target = target;
    }
}
