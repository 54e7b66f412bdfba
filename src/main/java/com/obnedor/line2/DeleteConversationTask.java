/*
 * Asks the server to delete a list of messages from a conversation. On a connection error the same
 * task goes back on the serial worker queue, so it retries with the same list until it succeeds or
 * fails for another reason. Any other failure is only logged together with the conversation's
 * thread id.
 */
package com.obnedor.line2;

import java.util.ArrayList;

import app.api.LaxResponse;
import app.api.ResultCode;
import app.api.SerialWorkerThread;
import app.database.Conversation;
import com.obnedor.line2.util.FileLogger;

final class DeleteConversationTask implements Runnable {
    final Account owner;
    final ArrayList messages;
    final Conversation conversation;

    DeleteConversationTask(Account account, ArrayList list, Conversation conversation) {
        this.owner = account;
        this.messages = list;
        this.conversation = conversation;
    }

    public final void run() {
        LaxResponse laxResponse = this.owner.client.deleteMessages(this.messages).send();
        if (!laxResponse.isSuccess()) {
            if (laxResponse.getResult() == ResultCode.ConnectionError) {
                // retried later on the worker thread
                SerialWorkerThread.enqueue(this);
            } else {
                // Other failures are dropped after logging, and nothing is reported back to the
                // caller.
                FileLogger.logVerbose("Error " + laxResponse.getResult() + " when deleting conversation " + this.conversation.getThreadId());
            }
        }
    }
}
