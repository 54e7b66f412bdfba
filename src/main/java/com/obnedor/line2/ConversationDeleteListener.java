/*
 * Confirm-button handler for deleting one message. If the line whose number matches the
 * conversation title is registered, it deletes through that line; otherwise it shows a
 * confirmation dialog. Either way it ends the action mode.
 */
package com.obnedor.line2;

import androidx.appcompat.view.ActionMode;
import android.content.DialogInterface;

import com.obnedor.line2.util.DialogFactory;

final class ConversationDeleteListener implements DialogInterface.OnClickListener {
    final ConversationActionModeCallback2 owner;
    final ActionMode actionMode;

    ConversationDeleteListener(ConversationActionModeCallback2 conversationActionModeCallback2, ActionMode mode) {
        owner = conversationActionModeCallback2;
        actionMode = mode;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int n) {
        if (NumberManager.getInstance().getLineByNumber(owner.fragment.conversation.getTitle()).isRegistered()) {
            NumberManager.getInstance().getLineByNumber(owner.fragment.conversation.getTitle()).deleteItem(owner.message.getId());
            // The id is also dropped from the fragment's selection map, so the deleted message no
            // longer counts as selected.
            owner.fragment.selectionMap.remove(Long.valueOf(owner.message.getId()));
        } else {
            dialogInterface.dismiss();
            owner.fragment.pendingDialog = DialogFactory.createConfirmationDialog(owner.fragment.requireActivity());
            owner.fragment.pendingDialog.show();
        }
        actionMode.finish();
    }
}
