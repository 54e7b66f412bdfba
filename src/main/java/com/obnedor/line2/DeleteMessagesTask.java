/*
 * Marks each pending missed call as seen by its record id, empties the pending list, then
 * refreshes the missed-call notification for the key with false.
 */
package com.obnedor.line2;

import java.util.ArrayList;

import app.database.CallRecord;

final class DeleteMessagesTask implements Runnable {
    final MessageManager owner;
    final ArrayList pending;
    final String key;

    DeleteMessagesTask(MessageManager messageManager, ArrayList list, String s1) {
        this.owner = messageManager;
        this.pending = list;
        this.key = s1;
    }

    public final void run() {
        // Each element is cast to CallRecord, so a list holding any other type throws
        // ClassCastException partway through.
        for (Object value : (ArrayList<Object>) this.pending) {
            CallRecord record = (CallRecord)value;
            MessageManager.markMissedCallSeen(this.owner, record.getId());
        }
        this.pending.clear();
        MessageManager.showMissedCallNotification(this.owner, this.key, false);
    }
}
