/*
 * On long click, toggles a conversation in MessagesFragment's shared selection, then starts the
 * fragment's action mode and redraws the list.
 */
package com.obnedor.line2;

import android.view.View;
import android.widget.AdapterView;

import app.database.Conversation;

final class MessageSelectionListener implements AdapterView.OnItemLongClickListener {
    final MessagesFragment fragment;

    MessageSelectionListener(MessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l){
        // While a reload is pending or a search query is active, long clicks are consumed and do
        // nothing.
        if (fragment.pendingReload || !MessagesFragment.searchQuery.isEmpty()) {
            return true;
        }

        // The adapter item and fragment.conversations are both read at position i, so the two must
        // stay in the same order. The unread flag is set to true on selection and to false on
        // deselection.
        Conversation item = (Conversation) adapterView.getItemAtPosition(i);

        if (MessagesFragment.selectedItems.contains(fragment.conversations.get(i))) {
            MessagesFragment.selectedItems.remove(fragment.conversations.get(i));
            item.setUnread(false);
        } else {
            MessagesFragment.selectedItems.add((Conversation) fragment.conversations.get(i));
            item.setUnread(true);
        }

        fragment.startActionMode();
        MessagesFragment.adapter.notifyDataSetChanged();
        return true;
    }
}
