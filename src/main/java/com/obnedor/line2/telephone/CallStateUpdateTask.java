/*
 * Looks up a stored message by call key and address, deletes it, and posts an event saying what
 * changed. If the message or its conversation cannot be found, nothing is deleted or posted.
 */
package com.obnedor.line2.telephone;

import com.obnedor.line2.Line2App;
import app.database.CommDatabase;
import app.database.Conversation;
import app.database.Message2;
import com.obnedor.line2.events.ConversationDeletedEvent;
import com.obnedor.line2.events.MessageDeletedEvent;

final class CallStateUpdateTask implements Runnable {
    final long callKey;
    final String address;

    CallStateUpdateTask(long callKey, String address) {
        this.callKey = callKey;
        this.address = address;
    }

    @Override
    public final void run() {
        Message2 message = CommDatabase.getInstance().getMessage(callKey, address);
        if (message == null) {
            return;
        }

        Conversation conversation = CommDatabase.getInstance().getConversation(message.getConversationId());
        if (conversation == null) {
            return;
        }

        int threadId = conversation.getThreadId();
        // The thread id is read before the delete. When deleteMessage returns true, a
        // MessageDeletedEvent for that thread is posted; otherwise a ConversationDeletedEvent for
        // the message's conversation id is posted.
        if (CommDatabase.getInstance().deleteMessage(message)) {
            Line2App.postEvent(new MessageDeletedEvent(threadId));
        } else {
            Line2App.postEvent(new ConversationDeletedEvent(message.getConversationId()));
        }
    }
}
