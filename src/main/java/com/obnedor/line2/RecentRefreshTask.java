/*
 * Runnable with two modes chosen by type. Type 0 cancels the app notification with id 5 and a null
 * tag. Any other type searches recent activity for the RecentFragment in target and posts the
 * results to the main thread through RecentListUpdater2.
 */
package com.obnedor.line2;

import java.util.ArrayList;

import app.database.CommDatabase;
import app.database.ContactResolver;

final class RecentRefreshTask implements Runnable {
    public final int type;

    final Object target;

    @Override
    public final void run() {
        // Stays null in all-lines mode, and searchActivity then receives null as the line.
        String lineNumber = null;
        switch (this.type) {
            case 0:
                androidx.core.app.NotificationManagerCompat.from(Line2App.getInstance()).cancel(null, 5);
                return;
            default:
                RecentFragment recentFragment = (RecentFragment) this.target;
                // searchActive is set to true before the query runs; this task does not set it
                // back.
                recentFragment.searchActive = true;
                ArrayList<String> numbers = ContactResolver.getInstance().findContactNames(recentFragment.searchQuery);
                // Only restrict the search to the active line when not showing all lines
                if (!recentFragment.accountSpinner.allAccountsMode) {
                    lineNumber = NumberManager.getInstance().getActiveNumber();
                }
                ArrayList searchActivity = CommDatabase.getInstance().searchActivity(0, lineNumber, recentFragment.searchQuery, numbers);
                Line2App.postToMain(new RecentListUpdater2(this, searchActivity));
                return;
        }
    }

    public RecentRefreshTask(Object target, int type) {
        this.type = type;
        this.target = target;
    }
}
