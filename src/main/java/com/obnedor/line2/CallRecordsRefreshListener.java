/*
 * Dialog button handler that queues call-records refreshes on the serial worker. In all-accounts
 * mode it queues one per known number; otherwise it queues one for the current line.
 */
package com.obnedor.line2;

import android.content.DialogInterface;

import java.util.Iterator;

import app.api.SerialWorkerThread;

final class CallRecordsRefreshListener implements DialogInterface.OnClickListener {

    final CallRecordsFragment callRecordsFragment;
    final String key;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Each number gets its own RefreshRunnable carrying the same key. The early return keeps
        // the current line from being queued a second time.
        if (callRecordsFragment.accountSpinner.allAccountsMode) {
            Iterator<String> iterator = NumberManager.getInstance().getNumbers().iterator();
            while (iterator.hasNext()) {
                String account = iterator.next();
                SerialWorkerThread.post(new RefreshRunnable(NumberManager.getInstance().getLineByNumber(account), key, true));
            }
            return;
        }
        SerialWorkerThread.post(new RefreshRunnable(NumberManager.getInstance().getCurrentLine(), key, true));
    }

    CallRecordsRefreshListener(CallRecordsFragment callRecordsFragment, String key) {
        this.callRecordsFragment = callRecordsFragment;
        this.key = key;
    }
}
