/*
 * Listens to dialog buttons, with the mode picking the action. Mode 0 deletes every conversation
 * in the static GroupMessagesFragment.selectedItems, while other modes only dismiss the dialog.
 */
package com.obnedor.line2;

import java.util.ArrayList;
import android.content.DialogInterface;

import app.database.Conversation;
import com.obnedor.line2.events.ConversationViewedEvent;

final class GroupDeleteDialogListener implements DialogInterface.OnClickListener {
    final Object fragment;
    public final int nach_action_mode;


    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.nach_action_mode) {
            case 0: {
                // For each selected conversation the viewed event is posted first, and then the
                // line found by the conversation's title deletes it.
                if (GroupMessagesFragment.selectedItems != null && GroupMessagesFragment.selectedItems.size() > 0) {
                    for ( Conversation conversation : (ArrayList<Conversation>) GroupMessagesFragment.selectedItems) {
                        Line2App.postEvent(new ConversationViewedEvent(conversation.getTitle(), conversation));
                        NumberManager.getInstance().getLineByNumber(conversation.getTitle()).deleteConversation(conversation);
                    }
                }
                // The selection is cleared and resetSelection runs whether or not anything was
                // deleted, so the screen leaves selection state either way.
                if (GroupMessagesFragment.selectedItems != null) {
                    GroupMessagesFragment.selectedItems.clear();
                }
                GroupMessagesFragment.resetSelection();
                break;
            }

            case 1: {
                dialogInterface.dismiss();
                break;
            }
            default: {
                dialogInterface.dismiss();
                break;
            }
        }
    }

    public GroupDeleteDialogListener(Object object, int mode) {
        this.nach_action_mode = mode;
        this.fragment = object;
    }
}
