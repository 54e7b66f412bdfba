/*
 * Loads group conversations from CommDatabase, passing null when the shared account spinner is in
 * all-accounts mode and the active number otherwise, then hands the list to the main thread as a
 * GroupListUpdater.
 */
package com.obnedor.line2;

import java.util.ArrayList;

import app.database.CommDatabase;

final class GroupListLoader implements Runnable {
    GroupListLoader() {
    }

    @Override
    public final void run(){
        ArrayList conversations;

        if (GroupMessagesFragment.accountSpinner.allAccountsMode) {
            conversations = CommDatabase.getInstance().getGroupConversations(null);
        } else {
            conversations = CommDatabase.getInstance().getGroupConversations(NumberManager.getInstance().getActiveNumber());
        }

        Line2App.postToMain(new GroupListUpdater(conversations));
    }
}
