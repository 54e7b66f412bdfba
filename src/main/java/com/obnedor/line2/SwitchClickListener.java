/*
 * Handles one of two clicks chosen by type. Type 0 backs out of an AccountRenewalActivity. Any
 * other type stores the first participant of a ConversationDetailsFragment as its contactNumber,
 * then opens the system contact picker with request code 1.
 */
package com.obnedor.line2;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import com.obnedor.line2.util.PhoneNumber;

final class SwitchClickListener implements View.OnClickListener {
    public final int type;
    final Object target;

    @Override
    public final void onClick(View v) {
        switch (this.type) {
            case 0:
                ((AccountRenewalActivity) this.target).onBackPressed();
                return;
            default:
                Intent pickContactIntent = new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI);
                ConversationDetailsFragment conversationDetailsFragment = (ConversationDetailsFragment) this.target;
                // participants must not be empty, since next() on an empty iterator throws; the
                // number is stored before the picker is launched.
                conversationDetailsFragment.contactNumber = (PhoneNumber) conversationDetailsFragment.participants.iterator().next();
                ((ConversationDetailsFragment) this.target).startActivityForResult(pickContactIntent, 1);
                return;
        }
    }

    public SwitchClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }
}
