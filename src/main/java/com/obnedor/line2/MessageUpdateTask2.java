/*
 * Runs one of two jobs chosen by type. Type 0 pulls an Account's messages newer than its last
 * received message, stores them and queues one MessagesUpdater for each remaining page. Any other
 * type drives a RecordGreetingFragment's progress bar by reposting itself to the main thread every
 * 33 ms.
 */
package com.obnedor.line2;


import org.json.JSONArray;

import app.api.LaxResponse;
import app.api.ResultCode;
import app.api.SerialWorkerThread;
import app.database.CommDatabase;
import com.obnedor.line2.util.FileLogger;

final class MessageUpdateTask2 implements Runnable {
    public final int type;
    final Object target;

    @Override
    public final void run() {
        switch (type) {
            default: {
                RecordGreetingFragment fragment = (RecordGreetingFragment) target;
                // The ticker stops on its own once the player or the views are cleared, because
                // nothing is reposted then.
                if (fragment.player != null && ((RecordGreetingFragment) target).views != null) {
                    int position = fragment.player.getCurrentPosition();
                    ((RecordGreetingFragment) target).views.progressBar.setProgress(position);
                    Line2App.postToMainDelayed(this, 33L);
                }
                return;
            }

            case 0: {
                long lastMessageId = CommDatabase.getInstance().getIdOfLastReceivedMessage(((Account) target).accountNumber);
                // The page count below assumes this same page size of 1000 rows.
                LaxResponse response = ((Account) target).client.getMessages(0, 1000, lastMessageId).send();

                if (response.isSuccess()) {
                    JSONArray messages = response.getJson().optJSONArray("messages");
                    Account.addConversations((Account) target, messages, true);

                    int totalRows = response.getJson().optInt("totalRowCount");
                    // Rounds the row count up to whole pages: 2500 rows give 2 full pages plus 1
                    // partial page, so pages 1 and 2 are posted, while exactly 1000 rows give one
                    // page and nothing more is posted.
                    int totalPages = totalRows / 1000;
                    if (totalRows % 1000 > 0) {
                        totalPages++;
                    }

                    int i = 1;
                    while(i < totalPages) {
                        int j = i + 1;
                        SerialWorkerThread.post(new MessagesUpdater((Account) target, lastMessageId, i));
                        i = j;
                    }

                } else if (response.getResult() == ResultCode.ConnectionError) {
                    FileLogger.logWarning("Connection error during message update. Retrying.");
                    // The same task is requeued, which retries the first page from the start.
                    SerialWorkerThread.enqueue(this);

                } else {
                    FileLogger.logWarning(new StringBuilder("updateMessages failed: ").append(response.getResult()).toString());
                }
                return;
            }
        }
    }

    public MessageUpdateTask2(Object o, int i) {
        this.type = i;
        target = o;
    }
}
