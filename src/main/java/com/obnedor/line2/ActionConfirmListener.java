/*
 * Dialog click handler that finds the conversation's line by the conversation's title and deletes
 * the item held by the action-mode callback. When the line isn't registered, it shows a
 * confirmation dialog instead.
 */
package com.obnedor.line2;

import androidx.appcompat.view.ActionMode;
import android.content.DialogInterface;

import com.obnedor.line2.util.DialogFactory;

/**
 * Confirms deleting the message picked in a conversation's action mode, then ends the action mode.
 */
final class ActionConfirmListener implements DialogInterface.OnClickListener {
    final ConversationActionModeCallback3 owner;
    final ActionMode actionMode;

    ActionConfirmListener(ConversationActionModeCallback3 owner, ActionMode mode) {
        this.owner = owner;
        this.actionMode = mode;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int n) {
        if (NumberManager.getInstance().getLineByNumber(owner.fragment.conversation.getTitle()).isRegistered()) {
            NumberManager.getInstance().getLineByNumber(owner.fragment.conversation.getTitle()).deleteItem(owner.item.getId());
            // The selection map is keyed by boxed Long ids, so the id is boxed to find the entry.
            owner.fragment.selectionMap.remove(Long.valueOf(owner.item.getId()));
        } else {
            dialogInterface.dismiss();
            owner.fragment.pendingDialog = DialogFactory.createConfirmationDialog(owner.fragment.requireActivity());
            owner.fragment.pendingDialog.show();
        }
        // Runs after both branches, so the action mode is always finished once the dialog is
        // answered.
        actionMode.finish();
    }
}
