/*
 * Refreshes a ConversationDetailsFragment after a contacts change. It rebuilds the list, notifies
 * the adapter and redraws the list rows. It then chooses between the call options and the contact
 * action view, and resets the separator to 1dp high. It touches views, so it must run on the main
 * thread.
 */
package com.obnedor.line2;

import android.view.View;
import android.widget.LinearLayout;

import app.database.ContactResolver;
import app.ui.AppStyles;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.PhoneNumber;

final class ContactsChangeUpdater
        implements Runnable {

    final ConversationDetailsFragment fragment;

    @Override
    public final void run() {

        FileLogger.logWarning("Change to contacts detected! Updating the contact list with new contact information...");
        fragment.populateList();
        fragment.adapter.notifyDataSetChanged();
        
        if(fragment.listView != null) {
            // listView may not exist yet, so the redraw is skipped when it is null.
            fragment.listView.invalidateViews();
        }
        
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.height = AppStyles.dpToPx(fragment.getActivity(), 1.0F);
        
        // Call options appear only for a single participant with no contact URI. Any other case,
        // including zero or several participants, shows the contact action view.
        if(fragment.participants.size() == 1 && ContactResolver.getInstance().getContactUri(((PhoneNumber) fragment.participants.iterator().next())) == null) {
            fragment.contactActionView.setVisibility(View.GONE);
            fragment.callOptionsLayout.setVisibility(View.VISIBLE);
        }
        
        else {
            fragment.callOptionsLayout.setVisibility(View.GONE);
            fragment.contactActionView.setVisibility(View.VISIBLE);
        }
        
        fragment.separatorView.setLayoutParams(layoutParams);
    }

    ContactsChangeUpdater(ConversationDetailsFragment fragment) {
        this.fragment = fragment;
    }
}
