/*
 * Marks each voicemail in the given list as seen, then replaces the line's entry in the manager's
 * unheardVoicemails map with a new empty list.
 */
package com.obnedor.line2;

import java.util.ArrayList;
import java.util.Iterator;

import app.database.Voicemail;

final class ResetConversationTask implements Runnable {
    final ArrayList<Voicemail> voicemails;

    final String lineNumber;

    final MessageManager controller;

    ResetConversationTask(MessageManager controller, ArrayList<Voicemail> voicemails, String lineNumber) {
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
        // A new list is put in the map rather than the passed list being cleared, so that list
        // keeps its entries. No notification update happens here.
        this.controller.unheardVoicemails.put(this.lineNumber, new ArrayList<>());
    }
}
