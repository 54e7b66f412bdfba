/*
 * Deletes a stored voicemail. The database row is removed and a VoicemailDeletedEvent posted
 * first, then the audio file is deleted if it exists. Nothing happens when the ID has no
 * voicemail, and an IOException from getFile is swallowed after the row is already gone.
 */
package com.obnedor.line2.service;

import com.obnedor.line2.Line2App;

import java.io.File;
import java.io.IOException;

import app.database.CommDatabase;
import app.database.Voicemail;

import com.obnedor.line2.events.VoicemailDeletedEvent;

final class VoicemailPurgeTask implements Runnable {
    final long voicemailId;
    final String accountNumber;

    VoicemailPurgeTask(long voicemailId, String accountNumber) {
        this.voicemailId = voicemailId;
        this.accountNumber = accountNumber;
    }

    @Override
    public void run() {
        final CommDatabase db = CommDatabase.getInstance();
        final Voicemail v = db.getVoicemail(voicemailId);
        if (null != v) {
            db.deleteVoicemail(voicemailId);
            Line2App.postEvent(new VoicemailDeletedEvent(accountNumber, voicemailId));

            try {
                File file = v.getFile();
                if (file.exists()) {
                    file.delete();
                }
            } catch (IOException error) {
                // do nothing
            }
        }
    }
}
