/*
 * Marks one voicemail as read in CommDatabase. It posts a VoicemailHeardEvent only when
 * markVoicemailRead returns a nonzero count, so a zero result raises no event.
 */
package com.obnedor.line2.service;

import com.obnedor.line2.Line2App;

import app.database.CommDatabase;

import com.obnedor.line2.events.VoicemailHeardEvent;

final class VoicemailCheckTask implements Runnable {
    final long voicemailId;

    VoicemailCheckTask(long voicemailId) {
        this.voicemailId = voicemailId;
    }

    @Override
    public void run() {
        if (0 != CommDatabase.getInstance().markVoicemailRead(voicemailId)) {
            Line2App.postEvent(new VoicemailHeardEvent());
        }
    }
}
