/*
 * Fetches one page of messages for an account, up to 1000 changed since a timestamp, and adds them
 * as conversations.
 */
package com.obnedor.line2;

import app.api.LaxResponse;
import app.api.ResultCode;
import app.api.SerialWorkerThread;
import com.obnedor.line2.util.FileLogger;

final class MessagesUpdater implements Runnable {
    final Account account;
    int page;
    long since;

    public MessagesUpdater(Account account, long j, int i) {
        this.account = account;
        this.page = i;
        this.since = j;
    }

    @Override
    public final void run() {
        LaxResponse response = this.account.client.getMessages(this.page, 1000, this.since).send();
        if (response.isSuccess()) {
            // optJSONArray gives null when the messages key is missing or not an array, and that
            // null is passed on as is.
            Account.addConversations(this.account, response.getJson().optJSONArray("messages"), false);
        } else if (response.getResult() == ResultCode.ConnectionError) {
            FileLogger.logWarning("Connection error during message update (page: " + this.page + " pageSize: " + 1000 + "). Retrying.");
            // Re-enqueues this same instance, so the retry uses the same page and since.
            SerialWorkerThread.enqueue(this);
        } else {
            FileLogger.logWarning("updateMessages failed: " + response.getResult());
        }
    }
}
