/*
 * Marks one voicemail as seen through the MessageManager and removes its first matching entry from
 * the shared list. It then refreshes the line's voicemail notification with false.
 */
package com.obnedor.line2;

import java.util.ArrayList;

import app.database.Voicemail;

final class RemoveRecordTask implements Runnable {
    final ArrayList<Voicemail> voicemails;

    final String lineNumber;

    final long voicemailId;

    final MessageManager controller;

    RemoveRecordTask(MessageManager controller, long voicemailId, ArrayList<Voicemail> voicemails, String lineNumber) {
        this.controller = controller;
        this.voicemailId = voicemailId;
        this.voicemails = voicemails;
        this.lineNumber = lineNumber;
    }

    @Override
    public final void run() {
        MessageManager.markVoicemailSeen(this.controller, this.voicemailId);
        int size = this.voicemails.size();
        // Caching size is sound only because the loop breaks right after the single removal. An id
        // not in the list removes nothing, and the notification update still runs.
        for (int i = 0; i < size; i++) {
            if (((Voicemail) this.voicemails.get(i)).getVoicemailId() == this.voicemailId) {
                this.voicemails.remove(i);
                break;
            }
        }
        this.controller.updateVoicemailNotificationAsync(this.lineNumber, false);
    }
}
