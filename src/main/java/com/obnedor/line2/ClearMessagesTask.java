/*
 * Marks every voicemail in the given list as seen through the MessageManager and empties that list
 * in place. It then asks the manager to update the line's voicemail notification with false.
 */
package com.obnedor.line2;

import java.util.ArrayList;
import java.util.Iterator;

import app.database.Voicemail;

final class ClearMessagesTask implements Runnable {
    final ArrayList<Voicemail> voicemails;

    final String lineNumber;

    final MessageManager controller;

    ClearMessagesTask(MessageManager controller, ArrayList<Voicemail> voicemails, String lineNumber) {
        this.controller = controller;
        this.voicemails = voicemails;
        this.lineNumber = lineNumber;
    }

    @Override
    public final void run() {
        Iterator<Voicemail> it = this.voicemails.iterator();
        while (it.hasNext()) {
            MessageManager.markVoicemailSeen(this.controller, it.next().getVoicemailId());
        }
        // The list is cleared in place, so any other holder of the same list also sees it empty
        // afterwards.
        this.voicemails.clear();
        this.controller.updateVoicemailNotificationAsync(this.lineNumber, false);
    }
}
