/*
 * Adds a picked suggestion to the compose screen's recipient input, clears the typed text and
 * notifies the fragment.
 */
package com.obnedor.line2;

import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;

final class RecipientItemClickListener implements AdapterView.OnItemClickListener {
    final ComposeMessageFragment fragment;

    RecipientItemClickListener(ComposeMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // Each adapter item must be a `Pair` whose second element is a `String`; that second value
        // becomes the recipient entry.
        Pair pair = (Pair) this.fragment.recipientAdapter.getItem(i);
        this.fragment.messageView.getRecipientsInput().addItem((String) pair.second);
        // The typed text is cleared after the item is added so the search text does not stay next
        // to the new recipient.
        this.fragment.messageView.getRecipientsInput().setText(null);
        this.fragment.onRecipientAdded();
    }
}
