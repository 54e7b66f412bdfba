/*
 * Handles taps on a MessagesFragment list and reads and changes static state shared on that class.
 * Normally a tap opens ConversationActivity for the tapped id, with a scale-up animation that
 * starts at the last recorded touch point. While pendingReload is set, a tap toggles the row's
 * conversation in the shared selection instead. When that selection becomes empty, the shared
 * action mode is finished.
 */
package com.obnedor.line2;

import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.Objects;

import com.obnedor.line2.util.FileLogger;

import app.database.Conversation;
import app.database.IntentExtras;
import app.database.Message2;

final class MessageItemClickListener implements AdapterView.OnItemClickListener {
    final MessagesFragment fragment;

    MessageItemClickListener(MessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @TargetApi(16)
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long itemId) {
        if (!this.fragment.pendingReload) {
            Intent intent = new Intent(this.fragment.requireActivity(), ConversationActivity.class);
            intent.putExtra(IntentExtras.CONVERSATION_ID, (int) itemId);
            // The item id extra is added only when the adapter row is a Message2. If the item
            // turns out null, the exception is logged and the activity still opens without that
            // extra.
            if (MessagesFragment.adapter != null && (MessagesFragment.adapter.getItem(position) instanceof Message2)) {
                try {
                    Object item = MessagesFragment.adapter.getItem(position);
                    Objects.requireNonNull(item);
                    intent.putExtra(IntentExtras.CONVERSATION_ITEM_ID, ((Message2) item).getId());
                } catch (NullPointerException e) {
                    FileLogger.logThrowable("Error while accessing ID from mConversationsAdapter...", e);
                    e.printStackTrace();
                }
            }
            float x = this.fragment.touchPoint.x;
            // The animation grows from a 5 by 5 pixel rectangle at the touch point, whose
            // coordinates are taken relative to the tapped view.
            Bundle bundle = ActivityOptions.makeScaleUpAnimation(view, (int) x, (int) this.fragment.touchPoint.y, 5, 5).toBundle();
            this.fragment.requireActivity().startActivity(intent, bundle);
            return;
        }
        Conversation conversation = (Conversation) adapterView.getItemAtPosition(position);
        boolean selected;
        // The toggled object comes from fragment.conversations at the adapter position, so that
        // list must stay index-aligned with the adapter's rows.
        if (MessagesFragment.selectedItems.contains(this.fragment.conversations.get(position))) {
            MessagesFragment.selectedItems.remove(this.fragment.conversations.get(position));
            selected = false;
        } else {
            MessagesFragment.selectedItems.add((Conversation) this.fragment.conversations.get(position));
            selected = true;
        }
        // The unread flag follows the new selection state: true when the conversation was just
        // added and false when it was just removed.
        conversation.setUnread(selected);
        // The action mode ends only when the selection becomes empty; a selection that still has
        // items keeps it open.
        if (MessagesFragment.selectedItems.size() == 0 && MessagesFragment.actionMode != null) {
            MessagesFragment.actionMode.finish();
            MessagesFragment.actionMode = null;
        }
        MessagesFragment.adapter.notifyDataSetChanged();
    }
}
