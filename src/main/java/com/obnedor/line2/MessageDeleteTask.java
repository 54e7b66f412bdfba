/*
 * Runnable that asks the server to delete one message of an Account by id. On a connection error
 * it re-queues itself; on any other failure it logs the error and posts a MessageDeletedEvent.
 */
package com.obnedor.line2;

import app.api.LaxResponse;
import app.api.ResultCode;
import app.api.SerialWorkerThread;
import com.obnedor.line2.events.MessageDeletedEvent;
import com.obnedor.line2.util.FileLogger;

import java.util.Collections;

final class MessageDeleteTask implements Runnable {
    final long messageId;
    final Account account;

    public final void run() {
        LaxResponse response = this.account.client.deleteMessages(Collections.singletonList(Long.valueOf(this.messageId))).send();
        if (!response.isSuccess()) {
            // A connection error puts this same task back on SerialWorkerThread to retry. Any
            // other failure posts the event with the id cast to int, and success posts nothing.
            if (response.getResult() == ResultCode.ConnectionError) {
                SerialWorkerThread.enqueue(this);
            } else {
                FileLogger.logVerbose("Error " + response.getResult() + " when deleting message " + this.messageId);
                Line2App.postEvent(new MessageDeletedEvent((int) this.messageId));
            }
        }
    }

    MessageDeleteTask(Account account, long j) {
        this.account = account;
        this.messageId = j;
    }
}
