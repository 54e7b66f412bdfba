/*
 * Carries the int id of the deleted conversation so subscribers can drop it.
 */
package com.obnedor.line2.events;

/**
 * Posted when a conversation was deleted.
 */
public final class ConversationDeletedEvent {
    public final int conversationId;

    public ConversationDeletedEvent(int conversationId) {
        this.conversationId = conversationId;
    }
}
