/*
 * Contextual action bar for a conversation list that offers a single delete action. Tapping that
 * action opens a two-button confirmation dialog, and the actual deletion is left to
 * ConfirmActionClickListener, which receives this callback and the ActionMode.
 */
package com.obnedor.line2;

import android.annotation.TargetApi;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.obnedor.line2.util.DialogFactory;

@TargetApi(11)
final class ConversationActionModeCallback implements ActionMode.Callback {

    final ConversationFragment fragment;
    public long selectedId;

    ConversationActionModeCallback(final ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
        switch (item.getItemId()) {
            // Item id 0 is the delete item added in onCreateActionMode. Ids this callback never
            // added fall through and return false.
            case 0:
                DialogFactory.createTwoButtonDialog(
                        R.string.menu_delete_conversation_title,
                        0,
                        R.string.menu_delete_conversation_content,
                        new ConfirmActionClickListener(this, mode),
                        R.string.menu_cancel,
                        null,
                        fragment.requireActivity()
                ).show();
                return true;
        }
        return false;
    }

    @Override
    public final boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
        // Adds the item with group 0, id 0 and order 0. The id must stay in step with the case
        // label in onActionItemClicked.
        MenuItem deleteItem = menu.add(0, 0, 0, R.string.menu_delete_conversation);

        deleteItem.setIcon(R.drawable.ic_action_delete);
        return true;
    }

    @Override
    public final void onDestroyActionMode(final ActionMode mode) {

    }

    @Override
    public final boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
        // Returning false tells ActionMode that the menu was not changed when it was prepared.
        return false;
    }
}
