/*
 * Fetches one page of call records for an account, up to 1000 records changed since a timestamp,
 * and writes them to the local database.
 */
package com.obnedor.line2;

import org.json.JSONArray;

import app.api.LaxResponse;
import app.api.ResultCode;
import app.api.SerialWorkerThread;
import app.database.CommDatabase;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.events.CallRecordsEvent;

final class CallRecordsUpdater implements Runnable {
    final Account account;
    int page;
    long since;

    public CallRecordsUpdater(Account account, long j, int i) {
        this.account = account;
        this.page = i;
        this.since = j;
    }

    @Override
    public final void run() {
        LaxResponse response = this.account.client.getCallRecords(this.page, 1000, this.since).send();
        if (response.isSuccess()) {
            JSONArray optJSONArray = response.getJson().optJSONArray("records");
            // A CallRecordsEvent is posted only when the response has a records array and the
            // write reports true.
            if (optJSONArray != null && CommDatabase.getInstance().writeCallRecords(optJSONArray, this.account.accountNumber)) {
                Line2App.postEvent(new CallRecordsEvent(this.account.accountNumber, false));
            }
        } else if (response.getResult() == ResultCode.ConnectionError) {
            FileLogger.logWarning("Connection error during call records update (page: " + this.page + " pageSize: " + 1000 + "). Retrying.");
            // The same instance is re-enqueued with unchanged page and since, so each connection
            // error repeats the identical request on the serial worker.
            SerialWorkerThread.enqueue(this);
        } else {
            FileLogger.logWarning("updateCallRecords() failed: " + response.getResult());
        }
    }
}
