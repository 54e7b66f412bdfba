/*
 * Handles the choice list shown for a conversation number. Item 0 opens the system contact editor
 * prefilled with that number, and item 1 opens the contacts picker and waits for a result. The
 * dialog is closed after every click.
 */
package com.obnedor.line2;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;

final class ContactPickItemListener implements AdapterView.OnItemClickListener {

    ContactPickItemListener(ConversationDetailsClickListener conversationDetailsClickListener) {
        owner = conversationDetailsClickListener;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
      Intent intent;
        Intent intent1;
        if (i == 0) {
            intent1 = new Intent("android.intent.action.INSERT");
            intent1.setType("vnd.android.cursor.dir/raw_contact");
            intent1.putExtra("phone", owner.helper.toString());
            owner.outer.fragment.startActivity(intent1);
        } else if (i == 1) {
            intent = new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI);
            // The number is stored on the fragment before the picker starts, and the picker runs
            // with request code 1.
            owner.outer.fragment.contactNumber = owner.helper;
            owner.outer.fragment.startActivityForResult(intent, 1);
        }
        // Runs for every position, so any position other than 0 or 1 only closes the dialog.
        owner.outer.fragment.alertDialog.dismiss();
    }

    final ConversationDetailsClickListener owner;
}
