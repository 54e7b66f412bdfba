/*
 * Lookup callback: a result is stored in the fragment's selection map under the message id, the
 * loading bar gives way to the content layout, and the row is bound again.
 */
package com.obnedor.line2;

import android.view.View;

import com.obnedor.line2.contacts.ContactInfo;
import com.obnedor.line2.contacts.ContactLookupTask;

/**
 * Caches the link preview for a message id and shows it in the row that asked for it.
 */
final class ContactLookupListener implements ContactLookupTask.Listener {
    final ConversationItemView view;
    final Long id;

    ContactLookupListener(ConversationItemView view, Long id) {
        this.view = view;
        this.id = id;
    }

    @Override
    public final void onLookupFinished(ContactInfo info) {
        // A null result only hides the loading bar; nothing is cached and the content layout keeps
        // its visibility.
        if (info == null) {
            view.loadingBar.setVisibility(View.GONE);
            return;
        }
        view.fragment.selectionMap.put(id, info);
        view.loadingBar.setVisibility(View.GONE);
        view.contentLayout.setVisibility(View.VISIBLE);
        view.bindContact(null, id);
    }
}
