/*
 * Runnable that passes the message and the event's account number to
 * MessageManager.handleNewMessage when its kind is 1.
 */
package com.obnedor.line2;

import app.database.Message2;
import com.obnedor.line2.events.ConversationStartedEvent;

/**
 * Kind 1: the first message of a newly started conversation is handled like any new message.
 */
final class ConversationStartTask implements Runnable {
    final MessageManager owner;
    final ConversationStartedEvent event;
    final Message2 message;
    final int kind;

    ConversationStartTask(MessageManager owner, ConversationStartedEvent event, Message2 message, int kind) {
        this.owner = owner;
        this.event = event;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Any other kind makes run do nothing.
        if (this.kind == 1) {
            MessageManager.handleNewMessage(this.owner, this.event.accountNumber, this.message);
        }
    }
}
