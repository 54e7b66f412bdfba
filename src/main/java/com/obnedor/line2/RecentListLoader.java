/*
 * Searches recent activity for a RecentFragment. Contact names matching the fragment's search
 * query are resolved first, the search is limited to the active number unless all-accounts mode is
 * on, and the results are handed to the main thread.
 */
package com.obnedor.line2;

import java.util.ArrayList;

import app.database.CommDatabase;
import app.database.ContactResolver;

final class RecentListLoader implements Runnable {
    final RecentFragment fragment;

    RecentListLoader(RecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run(){
        ArrayList<String> numbers = ContactResolver.getInstance().findContactNames(fragment.searchQuery);
        String accountNumber = null;
        if (!fragment.accountSpinner.allAccountsMode) {
            accountNumber = NumberManager.getInstance().getActiveNumber();
        }
        // The adapter's current item count is passed first, and RecentListUpdater appends the
        // result instead of replacing the list.
        ArrayList records = CommDatabase.getInstance().searchActivity(fragment.adapter.getItemCount(), accountNumber, fragment.searchQuery, numbers);
        Line2App.postToMain(new RecentListUpdater(this, records));
    }
}
