/*
 * Deletes call records for an account from the local database, then posts a CallRecordsEvent with
 * false for that account. A null or empty id list clears every call record of the account;
 * otherwise only the listed ids are deleted.
 */
package com.obnedor.line2;

import java.util.List;

import app.database.CommDatabase;
import com.obnedor.line2.events.CallRecordsEvent;

final class DeleteSelectedTask implements Runnable {
    final Account owner;
    final List ids;

    DeleteSelectedTask(Account account, List list) {
        this.owner = account;
        this.ids = list;
    }

    public final void run() {
        CommDatabase instance = CommDatabase.getInstance();
        if (this.ids == null || this.ids.isEmpty()) {
            instance.clearCallRecordsForAccount(this.owner.accountNumber);
        } else {
            for (Long l : (List<Long>) this.ids) {
                instance.deleteCallRecord(l.longValue());
            }
        }
        // Posted in both cases, so listeners hear about either kind of deletion.
        Line2App.postEvent(new CallRecordsEvent(this.owner.accountNumber, false));
    }
}
