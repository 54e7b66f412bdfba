/*
 * Applies a loaded list of group conversations to GroupMessagesFragment's static views on the main
 * thread, swapping in the adapter's items and clearing any selection.
 */
package com.obnedor.line2;

import android.view.View;

import java.util.ArrayList;

final class GroupListUpdater implements Runnable {
    final ArrayList items;

    GroupListUpdater(ArrayList items) {
        this.items = items;
    }

    @Override
    public final void run(){
        // If the adapter, the empty text or the list view is null, the update is dropped rather
        // than applied.
        if (GroupMessagesFragment.messageAdapter == null || GroupMessagesFragment.emptyTextView == null || GroupMessagesFragment.listView == null) {
            return;
        }

        GroupMessagesFragment.emptyTextView.setVisibility(View.GONE);
        // The list view is shown even when the list is empty; emptyLayout is what tells the user
        // there are no conversations.
        if (items.isEmpty()) {
            GroupMessagesFragment.emptyLayout.setVisibility(View.VISIBLE);
        } else {
            GroupMessagesFragment.emptyLayout.setVisibility(View.GONE);
        }

        GroupMessagesFragment.listView.setVisibility(View.VISIBLE);
        GroupMessagesFragment.messageAdapter.setItems(items);
        GroupMessagesFragment.messageAdapter.setSelectedItem(null);
        GroupMessagesFragment.resetSelection();
    }
}
