/*
 * Handles the confirm button of a dialog raised from a conversation's action mode. It looks up the
 * line whose number is the conversation title. If that line is registered, the selected item is
 * hidden in the adapter and deleted on the line. Otherwise this dialog is closed and a
 * confirmation dialog is shown in its place. In both cases an EventRunnable is then posted to the
 * main thread.
 */
package com.obnedor.line2;

import com.obnedor.line2.util.DialogFactory;

final class ConfirmActionClickListener implements android.content.DialogInterface.OnClickListener {

    final ConversationActionModeCallback selection;
    final android.view.ActionMode actionMode;

    ConfirmActionClickListener(ConversationActionModeCallback selection, android.view.ActionMode actionMode) {
        this.selection = selection;
        this.actionMode = actionMode;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialogInterface, int i) {

        boolean isOnNetwork = NumberManager.getInstance().getLineByNumber(this.selection.fragment.conversation.getTitle()).isRegistered();
        if (isOnNetwork) {
            // The row is hidden in the adapter first, and the same selectedId is then deleted on
            // the line.
            this.selection.fragment.adapter.hideItem(this.selection.selectedId);
            NumberManager.getInstance().getLineByNumber(this.selection.fragment.conversation.getTitle()).deleteItem(this.selection.selectedId);
        } else {
            dialogInterface.dismiss();
            // The new dialog is kept in the fragment's activeDialog so it stays reachable after
            // this one is dismissed.
            this.selection.fragment.activeDialog = DialogFactory.createConfirmationDialog(this.selection.fragment.requireActivity());
            this.selection.fragment.activeDialog.show();
        }

        // Runs on both branches, handing this listener and the code 0 to the runnable.
        Line2App.postToMain(new EventRunnable(this, 0));
    }

}
