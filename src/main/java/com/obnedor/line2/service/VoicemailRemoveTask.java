/*
 * Marks the conversation holding a voicemail message as read, looking the message up by voicemail
 * ID and account number, and posts a ConversationViewedEvent. The conversation is marked read even
 * when getConversation returns null; only the event needs the Conversation object.
 */
package com.obnedor.line2.service;

import com.obnedor.line2.Line2App;

import app.database.CommDatabase;
import app.database.Conversation;
import app.database.Message2;

import com.obnedor.line2.events.ConversationViewedEvent;

final class VoicemailRemoveTask implements Runnable {
    final long voicemailId;
    final String accountNumber;

    VoicemailRemoveTask(long voicemailId, String accountNumber) {
        this.voicemailId = voicemailId;
        this.accountNumber = accountNumber;
    }

    @Override
    public void run() {
        final Message2 m = CommDatabase.getInstance().getMessage(voicemailId, accountNumber);
        if (null != m) {
            final int cId = m.getConversationId();
            final Conversation c = CommDatabase.getInstance().getConversation(cId);

            CommDatabase.getInstance().markConversationRead(cId);

            if (c != null) {
                Line2App.postEvent(new ConversationViewedEvent(accountNumber, c));
            }
        }
    }
}
