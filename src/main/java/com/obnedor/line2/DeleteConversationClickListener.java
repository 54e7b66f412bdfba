/*
 * Dialog button handler that deletes the dialog's conversation through the line looked up by the
 * conversation's title, whichever button was pressed.
 */
package com.obnedor.line2;

import android.content.DialogInterface;

final class DeleteConversationClickListener implements DialogInterface.OnClickListener {
    /**
     * Supplies the conversation to delete when the button is clicked.
     */
    final ConversationFragment$DeleteConversationDialog dialog;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NumberManager.getInstance().getLineByNumber(this.dialog.conversation.getTitle()).deleteConversation(this.dialog.conversation);
    }

    DeleteConversationClickListener(ConversationFragment$DeleteConversationDialog dialog) {
        this.dialog = dialog;
    }
}
