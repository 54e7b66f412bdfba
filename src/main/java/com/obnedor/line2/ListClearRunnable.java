/*
 * Empties a ComposeRecipientAdapter's entries, tells the list to redraw, and then asks the
 * adapter's fragment to update its suggestions.
 */
package com.obnedor.line2;

final class ListClearRunnable implements Runnable {
    final ComposeRecipientAdapter adapter;

    ListClearRunnable(ComposeRecipientAdapter recipientAdapter) {
        this.adapter = recipientAdapter;
    }

    @Override
    public final void run() {
        this.adapter.entries.clear();
        this.adapter.notifyDataSetChanged();
        this.adapter.fragment.updateSuggestions();
    }
}
