/*
 * Click handler for a conversation-details item: each click builds a new list dialog whose item
 * listener wraps this handler, which gives that listener access to the stored adapter and phone
 * number.
 */
package com.obnedor.line2;

import android.view.View;

import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.PhoneNumber;

final class ConversationDetailsClickListener implements View.OnClickListener {

    final ConversationDetailsAdapter outer;
    final PhoneNumber helper;

    ConversationDetailsClickListener(ConversationDetailsAdapter conversationDetailsAdapter, PhoneNumber phoneNumber) {
        this.outer = conversationDetailsAdapter;
        this.helper = phoneNumber;
    }

    @Override
    public final void onClick(View view) {
        ConversationDetailsFragment conversationDetailsFragment = this.outer.fragment;


        ContactPickItemListener contactPickItemListener = new ContactPickItemListener(this);
        // The dialog is stored in the fragment's alertDialog field and shown through that field,
        // so each click replaces the fragment's earlier reference with the newest dialog.
        conversationDetailsFragment.alertDialog = DialogFactory.createListDialog(conversationDetailsFragment.getActivity(), contactPickItemListener);
        this.outer.fragment.alertDialog.show();
    }
}
