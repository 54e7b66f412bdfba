package com.obnedor.line2;

import app.database.AppPreferences;
import app.database.CommDatabase;
import app.database.Conversation;
import app.database.Message2;
import com.obnedor.line2.events.BulkMessageUpdateEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Rebuilds the unread message list for each number, then shows the notification for the requested
 * message.
 */
final class ConversationIndexTask implements Runnable {
    final MessageManager owner;
    final BulkMessageUpdateEvent request;

    ConversationIndexTask(MessageManager owner, BulkMessageUpdateEvent request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public final void run() {
        Iterator it = NumberManager.getInstance().getNumbers().iterator();
        while (it.hasNext()) {
            String str = (String) it.next();
            ArrayList arrayList = new ArrayList();
            HashSet hashSet = new HashSet();
            Iterator it2 = CommDatabase.getInstance().getConversations(str).iterator();
            while (it2.hasNext()) {
                Conversation conversation = (Conversation) it2.next();
                // Only conversations flagged archived are collected here.
                if (!conversation.isArchived()) {
                    continue;
                }
                hashSet.add(conversation.getThreadId());
                // Walks from the newest message back and stops at the first one that is not
                // eligible.
                for (int index = conversation.messageCount() - 1; index >= 0; index--) {
                    Message2 message = (Message2) conversation.messageAt(index);
                    if (message == null) {
                        // A null message ends the whole task, so later numbers and the
                        // notification are skipped.
                        return;
                    }
                    if (!message.isUnread()) {
                        break;
                    }
                    arrayList.add(message);
                }
            }
            // When every collected message belongs to the conversation currently open, the
            // number's list is left unchanged instead of stored.
            if (hashSet.size() == 1) {
                int threadId = (Integer) hashSet.iterator().next();
                if (AppPreferences.getInstance().getIntPref("Active Conversation Id", 0) == threadId) {
                    arrayList.clear();
                    continue;
                }
            }
            this.owner.unreadMessages.put(str, arrayList);
        }
        this.owner.showMessageNotification(this.request.number, this.request.message);
    }
}
