/*
 * Deletes the message behind a voicemail and announces the outcome. It returns early when either
 * the message or its conversation is missing. The thread ID is read before deletion. A true result
 * from deleteMessage posts MessageDeletedEvent for that thread, while false posts
 * ConversationDeletedEvent with the conversation ID.
 */
package com.obnedor.line2.service;

import com.obnedor.line2.Line2App;

import app.database.CommDatabase;
import app.database.Conversation;
import app.database.Message2;

import com.obnedor.line2.events.ConversationDeletedEvent;
import com.obnedor.line2.events.MessageDeletedEvent;

final class VoicemailStatusTask implements Runnable {
    final long voicemailId;
    final String accountNumber;

    VoicemailStatusTask(long voicemailId, String accountNumber) {
        this.voicemailId = voicemailId;
        this.accountNumber = accountNumber;
    }

    @Override
    public void run() {
        final Message2 m = CommDatabase.getInstance().getMessage(voicemailId, accountNumber);
        if (null == m) {
            return;
        }

        final Conversation c = CommDatabase.getInstance().getConversation(m.getConversationId());
        if (null == c) {
            return;
        }

        final int threadId = c.getThreadId();
        final boolean result = CommDatabase.getInstance().deleteMessage(m);
        if (result) {
            Line2App.postEvent(new MessageDeletedEvent(threadId));
        } else {
            Line2App.postEvent(new ConversationDeletedEvent(m.getConversationId()));
        }
    }
}
