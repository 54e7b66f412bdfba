/*
 * Toggles selection of a long-pressed conversation in the group messages list, using the static
 * selectedItems set shared across GroupMessagesFragment. It then starts action mode and refreshes
 * the shared adapter. Nothing is toggled while a load is pending or filter text is present.
 */
package com.obnedor.line2;

import android.view.View;
import android.widget.AdapterView;

import app.database.Conversation;

final class GroupItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final GroupMessagesFragment fragment;

    GroupItemLongClickListener(GroupMessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (!this.fragment.hasPendingLoad) {
            if (this.fragment.filterText.isEmpty()) {
                Conversation conversation = (Conversation) adapterView.getItemAtPosition(position);
                // Selection uses the fragment's conversations list at this position, while
                // setUnread is applied to the adapter's item at the same position. Both must refer
                // to the same entry for the toggle to stay consistent.
                if (GroupMessagesFragment.selectedItems.contains(this.fragment.conversations.get(position))) {
                    GroupMessagesFragment.selectedItems.remove(this.fragment.conversations.get(position));
                    conversation.setUnread(false);
                } else {
                    GroupMessagesFragment.selectedItems.add((Conversation) this.fragment.conversations.get(position));
                    conversation.setUnread(true);
                }
                this.fragment.startActionMode();
                GroupMessagesFragment.messageAdapter.notifyDataSetChanged();
            }
        }
        // Returning true in every case consumes the long press, so no regular item click follows
        // it.
        return true;
    }
}
