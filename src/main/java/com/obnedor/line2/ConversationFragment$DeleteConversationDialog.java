/*
 * Confirmation dialog for deleting one conversation, kept as a DialogFragment so that it can be
 * recreated. The conversation from the constructor is written to the saved state and read back
 * before the buttons are built.
 */
package com.obnedor.line2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import app.database.Conversation;

@SuppressLint("ValidFragment")
public class ConversationFragment$DeleteConversationDialog extends DialogFragment {
    Conversation conversation;

    /**
     * The framework recreates the fragment through this constructor, so on that path the
     * conversation can only come from the saved bundle.
     */
    public ConversationFragment$DeleteConversationDialog() {

    }

    public ConversationFragment$DeleteConversationDialog(final Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key onCreateDialog reads, so the two strings must stay equal.
        outState.putSerializable("conversationData", this.conversation);
    }

    @Override
    public final @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        // Restores the field only when the bundle holds a value, so a conversation set by the
        // constructor is kept on a first show.
        if (savedInstanceState != null && savedInstanceState.getSerializable("conversationData") != null) {
            this.conversation = (Conversation) savedInstanceState.getSerializable("conversationData");
        }
        Dialog deleteAccountDialog = new AlertDialog.Builder(requireActivity())
                .setTitle(2131820787)
                .setNegativeButton(2131821641, new DeleteConversationClickListener(this))
                .setPositiveButton(2131821183, new NoOpClickListener())
                .create();
        return deleteAccountDialog;
    }

}
