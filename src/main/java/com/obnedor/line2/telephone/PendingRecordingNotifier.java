/*
 * Task that marks a voicemail record as read in CommDatabase and posts a VoicemailHeardEvent only
 * when markVoicemailRead returns a non-zero value.
 */
package com.obnedor.line2.telephone;

import com.obnedor.line2.Line2App;

import app.database.CommDatabase;
import com.obnedor.line2.events.VoicemailHeardEvent;

final class PendingRecordingNotifier implements Runnable {
    final long recordId;

    PendingRecordingNotifier(final long recordId) {
        super();
        this.recordId = recordId;
    }

    @Override
    public final void run() {
        final long result = CommDatabase.getInstance().markVoicemailRead(recordId);
        // A zero result means no event is posted.
        if (result != 0L) {
            Line2App.postEvent(new VoicemailHeardEvent());
        }
    }
}
