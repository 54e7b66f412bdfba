/*
 * Syncs an Account's call records from the server into CommDatabase, then queues a
 * CallRecordsUpdater for each further page of 1000 rows.
 */
package com.obnedor.line2;

import org.json.JSONArray;

import app.api.LaxResponse;
import app.api.SerialWorkerThread;
import app.database.AppPreferences;
import app.database.CommDatabase;
import app.support.CallStateChecker;
import com.obnedor.line2.events.CallRecordsEvent;

final class RecordsPageLoader implements Runnable {
    final Account fragment;

    RecordsPageLoader(Account fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run(){
        long timestamp = CommDatabase.getInstance().getMostRecentCallRecordDate(fragment.accountNumber);
        // When records are already stored, the request starts 7200000 ms, two hours, before the
        // newest one, so recent records are fetched again; when none are stored, timestamp 0 is
        // sent unchanged.
        if (timestamp > 0) {
            timestamp -= 7200000L;
        }

        LaxResponse response = fragment.client.getCallRecords(0, 1000, timestamp).send();

        if (response.isSuccess()) {
            JSONArray records = response.getJson().optJSONArray("records");
            if (records == null) {
                // A successful response without a records array ends here, and no further pages
                // are queued.
                return;
            }

            boolean recordsMissed = CommDatabase.getInstance().writeCallRecords(records, fragment.accountNumber);
            // When writeCallRecords returns true, the missed-call notification flag is set only
            // outside a call, but the event is posted in either case.
            if (recordsMissed) {
                if (!CallStateChecker.isInCall()) {
                    AppPreferences.getInstance().setMissedCallNotificationsShown(fragment.accountNumber, true);
                }

                Line2App.postEvent(new CallRecordsEvent(fragment.accountNumber, true));
            }

            // 1001 rows round up to two pages, so only page 1 is posted, using the same adjusted
            // timestamp.
            int totalRows = response.getJson().optInt("totalRowCount");
            int totalPages = totalRows / 1000;
            if (totalRows % 1000 > 0) {
                totalPages++;
            }

            int i = 1;
            while(i < totalPages) {
                int j = i + 1;
                SerialWorkerThread.post(new CallRecordsUpdater(fragment, timestamp, i));
                i = j;
            }
        }
    }
}
