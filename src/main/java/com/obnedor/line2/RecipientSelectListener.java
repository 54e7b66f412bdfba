/*
 * Item-click handler for the recipient picker in ComposeMessageFragment. The tapped entry's string
 * is added to the recipients input, the picker dialog closes, and the fragment is told a recipient
 * was added.
 */
package com.obnedor.line2;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

final class RecipientSelectListener implements AdapterView.OnItemClickListener {
    final ArrayList contacts;
    final ComposeMessageFragment fragment;

    RecipientSelectListener(ComposeMessageFragment composeMessageFragment, ArrayList arrayList) {
        this.fragment = composeMessageFragment;
        this.contacts = arrayList;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // The click position indexes contacts directly, so the list's order must match the
        // adapter's.
        this.fragment.messageView.getRecipientsInput().addItem((String) this.contacts.get(i));
        this.fragment.recipientListDialog.dismiss();
        this.fragment.onRecipientAdded();
    }
}
