/*
 * Confirm handler for deleting the conversations selected in MessagesFragment. Each one is first
 * announced as viewed, then removed from the line found by its title, and the selection and
 * fragment state are reset afterwards.
 */
package com.obnedor.line2;

import android.content.DialogInterface;

import app.database.Conversation;
import com.obnedor.line2.events.ConversationViewedEvent;

import java.util.Iterator;

final class DeleteMessagesClickListener implements DialogInterface.OnClickListener {
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (MessagesFragment.selectedItems != null && MessagesFragment.selectedItems.size() > 0) {
            Iterator it = MessagesFragment.selectedItems.iterator();
            while (it.hasNext()) {
                Conversation conversation = (Conversation) it.next();
                // The viewed event is posted before the delete, while the conversation is still on
                // its line.
                Line2App.postEvent(new ConversationViewedEvent(conversation.getTitle(), conversation));
                NumberManager.getInstance().getLineByNumber(conversation.getTitle()).deleteConversation(conversation);
            }
        }
        // Clearing and resetting run even when nothing was selected.
        if (MessagesFragment.selectedItems != null) {
            MessagesFragment.selectedItems.clear();
        }
        MessagesFragment.resetState();
    }
}
