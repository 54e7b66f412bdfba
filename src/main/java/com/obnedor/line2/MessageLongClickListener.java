/*
 * Long-click handler for a message row that starts a support action mode for the message at its
 * position and fades the row view. The message, position and row view are captured at construction
 * rather than read from the view, so a listener kept after the row is rebound would act on the old
 * message.
 */
package com.obnedor.line2;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.database.Message2;

final class MessageLongClickListener implements View.OnLongClickListener {
    final ConversationAdapter owner;
    final Message2 item;
    final int position;
    final ConversationItemView holder;

    MessageLongClickListener(ConversationAdapter adapter, Message2 message, int i, ConversationItemView itemView) {
        this.owner = adapter;
        this.item = message;
        this.position = i;
        this.holder = itemView;
    }

    @Override
    public boolean onLongClick(View view) {
        Message2 message = this.item;
        int i = this.position;
        ConversationItemView itemView = this.holder;
        ConversationFragment conversationFragment = this.owner.fragment;
        AppCompatActivity appCompatActivity = (AppCompatActivity)conversationFragment.requireActivity();
        appCompatActivity.startSupportActionMode(new ConversationActionModeCallback2(conversationFragment, message, i));
        // The fade is applied after the action mode starts. Returning true consumes the press, so
        // no click follows it.
        itemView.setFaded(true);
        return true;
    }
}
