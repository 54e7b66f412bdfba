/*
 * Works through one conversation's messages: for each one it queues a conversation reload on the
 * serial worker and marks the message read in the database, posting a MessageViewedEvent when a
 * row changed. It then resets the owner's unread list for the conversation and cancels that
 * conversation's notification, even when no line matched.
 */
package com.obnedor.line2;

import android.app.NotificationManager;

import app.api.SerialWorkerThread;
import app.database.CommDatabase;
import app.database.Message2;
import com.obnedor.line2.events.MessageViewedEvent;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Marks each message read and reloads it for its line, then empties the unread list and cancels
 * the conversation's notification.
 */
final class MessagesMarkReadTask implements Runnable {
    final MessageManager owner;
    final ArrayList messages;
    final String conversationId;

    MessagesMarkReadTask(MessageManager owner, ArrayList messages, String conversationId) {
        this.owner = owner;
        this.messages = messages;
        this.conversationId = conversationId;
    }

    @Override
    public final void run() {
        Iterator it = this.messages.iterator();
        while (it.hasNext()) {
            Message2 message2 = (Message2) it.next();
            // Messages are skipped entirely when no line matches the conversation id.
            Account lineByNumber = NumberManager.getInstance().getLineByNumber(this.conversationId);
            if (lineByNumber != null) {
                // A null message throws only when a line was found; with no line it is passed over
                // without a check.
                if (message2 == null) {
                    throw new NullPointerException("Can't use a null " + Message2.class.getName());
                }
                // The reload is queued on SerialWorkerThread and runs later in post order,
                // possibly after this loop has finished.
                SerialWorkerThread.post(new ConversationLoadTask(lineByNumber, message2));
                // A viewed event is posted only when the database reports a changed row.
                if (CommDatabase.getInstance().markMessageRead(message2.getId()) != 0) {
                    Line2App.postEvent(new MessageViewedEvent());
                }
            }
        }
        // The entry is replaced with a fresh empty list. If the loop threw, neither this nor the
        // notification cancel runs.
        this.owner.unreadMessages.put(this.conversationId, new ArrayList());
        ((NotificationManager) Line2App.getInstance().getSystemService("notification")).cancel(this.conversationId, 2);
    }
}
