/*
 * Immutable event carrying the viewed conversation and its line's account number; subscribers read
 * both public final fields directly, and neither is validated.
 */
package com.obnedor.line2.events;

import app.database.Conversation;

/**
 * Posted when a conversation was viewed, so its notification can go.
 */
public final class ConversationViewedEvent {
    public final String accountNumber;
    public final Conversation conversation;

    public ConversationViewedEvent(String accountNumber, Conversation conversation) {
        this.accountNumber = accountNumber;
        this.conversation = conversation;
    }
}
