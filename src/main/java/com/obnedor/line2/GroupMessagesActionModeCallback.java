/*
 * Drives the contextual action bar for selecting group messages. Creating the mode sets the
 * fragment's `hasPendingLoad` flag and adds a delete item with id 1. Clicking that item opens a
 * delete-conversation dialog when conversations exist. Destroying the mode clears the flag, the
 * shared selection and the adapter display.
 */
package com.obnedor.line2;

import android.view.MenuItem;

import android.view.Menu;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;

final class GroupMessagesActionModeCallback implements ActionMode.Callback {
    final GroupMessagesFragment fragment;

    public GroupMessagesActionModeCallback(GroupMessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDestroyActionMode(ActionMode actionMode) {
        // The selection and adapter are static fields of `GroupMessagesFragment`, so both are
        // null-checked before being cleared and refreshed.
        this.fragment.hasPendingLoad = false;
        if (GroupMessagesFragment.selectedItems != null && GroupMessagesFragment.messageAdapter != null) {
            GroupMessagesFragment.selectedItems.clear();
            GroupMessagesFragment.messageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        // Item id 1 added here is the only id `onActionItemClicked` handles.
        this.fragment.hasPendingLoad = true;
        menu.add(0, 1, 1, 2131820790).setIcon(2131165573);
        return true;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Returning false tells the action mode that the menu was not changed.
        return false;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        // Clicks on any item other than id 1 are left unhandled.
        if (menuItem.getItemId() != 1) {
            return false;
        }
        GroupMessagesFragment groupMessagesFragment = this.fragment;
        // The dialog appears only when the conversation list is non-null and non-empty, yet the
        // click is reported as handled in every case.
        if (groupMessagesFragment.conversations != null && groupMessagesFragment.conversations.size() > 0) {
            Fragment host = this.fragment;
            host.getClass();
            new GroupMessagesFragment.DeleteConversationDialog().show(host.requireActivity().getSupportFragmentManager(), "deleteConversationDialog");
        }
        return true;
    }
}
