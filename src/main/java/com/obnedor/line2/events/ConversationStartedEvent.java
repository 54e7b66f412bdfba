/*
 * Carries the new Conversation with the number of the line it belongs to, so subscribers can
 * ignore conversations started on other lines.
 */
package com.obnedor.line2.events;

import app.database.Conversation;

/**
 * Posted when a new conversation was created for a line.
 */
public final class ConversationStartedEvent {
    public final String accountNumber;
    public final Conversation conversation;

    public ConversationStartedEvent(String accountNumber, Conversation conversation) {
        this.accountNumber = accountNumber;
        this.conversation = conversation;
    }
}
