/*
 * Deletes the voicemail record with the given id from CommDatabase, posts a VoicemailDeletedEvent
 * with the name and id, then removes the record's file if it exists. An id with no record does
 * nothing.
 */
package com.obnedor.line2.telephone;

import com.obnedor.line2.Line2App;

import app.database.CommDatabase;
import app.database.Voicemail;
import com.obnedor.line2.events.VoicemailDeletedEvent;

import java.io.File;
import java.io.IOException;

final class RecordingDeleteTask implements Runnable {
    final long recordId;
    final String recordName;

    RecordingDeleteTask(final long recordId, final String recordName) {
        super();
        this.recordId = recordId;
        this.recordName = recordName;
    }

    @Override
    public final void run() {
        final CommDatabase db = CommDatabase.getInstance();
        // The record is read before deletion, because its file comes from the record.
        final Voicemail vm = db.getVoicemail(recordId);
        if (vm != null) {
            db.deleteVoicemail(recordId);
            Line2App.postEvent(new VoicemailDeletedEvent(recordName, recordId));
            // The file goes last, after the record and the event, so a failure here cannot stop
            // either one.
            try {
                final File file = vm.getFile();
                if (file.exists()) {
                    // The result of delete is not checked.
                    file.delete();
                }
            } catch (IOException e) {
                // The record is already removed; a leftover file is ignored
            }
        }
    }
}
