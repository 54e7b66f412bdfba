/*
 * Hands a loaded list to the owner's adapter and refreshes it, hiding the search label (8 is
 * View.GONE) only when the list has items.
 */
package com.obnedor.line2;

import java.util.ArrayList;

final class UpdateListRunnable3 implements Runnable {

    final ContactLookupTask owner;
    final ArrayList items;

    UpdateListRunnable3(ContactLookupTask contactLookupTask, ArrayList arrayList) {
        this.owner = contactLookupTask;
        this.items = arrayList;
    }

    @Override
    public final void run() {
        if (owner.searchLabel != null && items != null && items.size() > 0) {
            owner.searchLabel.setVisibility(8);
        }
        // A null or empty list is still assigned and shown.
        owner.adapter.voicemails = items;
        owner.adapter.refresh();
    }
}
