/*
 * Long-click handler that starts a support action mode for the message held in the view's tag. It
 * uses the adapter position that was fixed when the listener was created.
 */
package com.obnedor.line2;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.database.Message2;

final class ConversationLongClickListener implements View.OnLongClickListener {
	final ConversationAdapter owner;
	final int position;

	ConversationLongClickListener(ConversationAdapter adapter, int i) {
		this.owner = adapter;
		this.position = i;
	}

	public final boolean onLongClick(View view) {
		Message2 message = (Message2) view.getTag();
		ConversationFragment conversationFragment = this.owner.fragment;
		int i = this.position;
		AppCompatActivity appCompatActivity = (AppCompatActivity) conversationFragment.requireActivity();
		appCompatActivity.startSupportActionMode(new ConversationActionModeCallback3(conversationFragment, message, i));
		// Returning true consumes the long press, so no ordinary click fires after it.
		return true;
	}
}
