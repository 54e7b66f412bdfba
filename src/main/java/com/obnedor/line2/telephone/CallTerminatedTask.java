/*
 * For the message matching a call key and address, marks its conversation read and posts a
 * ConversationViewedEvent carrying the address and the conversation.
 */
package com.obnedor.line2.telephone;

import com.obnedor.line2.Line2App;
import app.database.CommDatabase;
import app.database.Conversation;
import app.database.Message2;
import com.obnedor.line2.events.ConversationViewedEvent;

final class CallTerminatedTask implements Runnable {
    final long callKey;
    final String address;

    CallTerminatedTask(long callKey, String address) {
        this.callKey = callKey;
        this.address = address;
    }

    @Override
    public final void run() {
        Message2 message = CommDatabase.getInstance().getMessage(callKey, address);
        if (message != null) {
            int threadId = message.getConversationId();
            Conversation conversation = CommDatabase.getInstance().getConversation(threadId);
            // The conversation is marked read even when the lookup above returns null; only
            // posting the event needs the Conversation object.
            CommDatabase.getInstance().markConversationRead(threadId);

            if (conversation != null) {
                Line2App.postEvent(new ConversationViewedEvent(address, conversation));
            }
        }
    }
}
