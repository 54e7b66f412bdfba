/*
 * Counts unread messages and unread voicemails in CommDatabase and posts both counts to the main
 * thread in a RefreshBadgesRunnable. In allLineMode each count is requested with null; otherwise
 * it is requested with the active number.
 */
package com.obnedor.line2;

import app.database.CommDatabase;

final class RefreshConversationRunnable implements Runnable {

    final Line2Activity activity;

    RefreshConversationRunnable(Line2Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {

        String activeUserName = NumberManager.getInstance().getActiveNumber();

        // A null or empty active number ends the run, so no RefreshBadgesRunnable is posted and
        // the badges stay as they are.
        if (activeUserName == null || activeUserName.isEmpty()) {
            return;
        }

        int newMessages = activity.allLineMode ? CommDatabase.getInstance().getUnreadMessageCount(null) : CommDatabase.getInstance().getUnreadMessageCount(activeUserName);
        int newVoicemails = activity.allLineMode ? CommDatabase.getInstance().getUnreadVoicemailCount(null) : CommDatabase.getInstance().getUnreadVoicemailCount(activeUserName);

        // Voicemails are passed before messages in the constructor arguments.
        Line2App.postToMain(new RefreshBadgesRunnable(this, newVoicemails, newMessages));
    }

}
