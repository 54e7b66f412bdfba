/*
 * Carries only the conversation's threadId, not the deleted message itself.
 */
package com.obnedor.line2.events;

/**
 * Posted when a message was deleted from a conversation.
 */
public final class MessageDeletedEvent {
    public final int threadId;

    public MessageDeletedEvent(int threadId) {
        this.threadId = threadId;
    }
}
