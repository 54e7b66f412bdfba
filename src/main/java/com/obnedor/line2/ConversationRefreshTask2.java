/*
 * Runnable that shows the missed-call notification for the account number and alert flag carried
 * in a CallRecordsEvent. Both fields are read when the task runs.
 */
package com.obnedor.line2;

import com.obnedor.line2.events.CallRecordsEvent;

final class ConversationRefreshTask2 implements Runnable {
    final MessageManager host;
    final CallRecordsEvent entry;

    ConversationRefreshTask2(MessageManager messageManager, CallRecordsEvent callRecordsEvent) {
        this.host = messageManager;
        this.entry = callRecordsEvent;
    }

    public final void run() {
        MessageManager.showMissedCallNotification(this.host, this.entry.accountNumber, this.entry.alert);
    }
}
