/*
 * Starts a support action mode for the long-pressed message, taken from the view's tag, passing
 * the fragment and the list position fixed when the listener was made.
 */
package com.obnedor.line2;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.database.Message2;

final class TagLongClickListener implements View.OnLongClickListener {
    final ConversationAdapter adapter;
    final int position;

    TagLongClickListener(ConversationAdapter conversationAdapter, int i) {
        this.adapter = conversationAdapter;
        this.position = i;
    }

    @Override
    public final boolean onLongClick(View view) {
        Message2 message2 = (Message2) view.getTag();
        ConversationFragment fragment = this.adapter.fragment;
        int i = this.position;
        ((AppCompatActivity) fragment.requireActivity()).startSupportActionMode(new ConversationActionModeCallback3(fragment, message2, i));
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
