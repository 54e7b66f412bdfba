/*
 * Runnable that removes the message notification for the account number and conversation thread
 * named in a ConversationViewedEvent. The event's conversation must be non-null when this runs.
 */
package com.obnedor.line2;

import com.obnedor.line2.events.ConversationViewedEvent;

final class UpdateStatusTask implements Runnable {
    final MessageManager host;
    final ConversationViewedEvent result;

    UpdateStatusTask(MessageManager messageManager, ConversationViewedEvent conversationViewedEvent) {
        this.host = messageManager;
        this.result = conversationViewedEvent;
    }

    public final void run() {
        MessageManager.removeMessageNotification(this.host, this.result.accountNumber, this.result.conversation.getThreadId());
    }
}
