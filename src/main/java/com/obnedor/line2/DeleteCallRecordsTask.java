/*
 * Deletes voicemails for an account and then their audio files. A null or empty id list deletes
 * all of the account's voicemails and posts one AllVoicemailsDeletedEvent. Otherwise each id is
 * deleted and announced with its own VoicemailDeletedEvent.
 */
package com.obnedor.line2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.database.CommDatabase;
import app.database.Voicemail;
import com.obnedor.line2.events.AllVoicemailsDeletedEvent;
import com.obnedor.line2.events.VoicemailDeletedEvent;

final class DeleteCallRecordsTask implements Runnable {
    final List<Long> ids;

    final Account account;

    DeleteCallRecordsTask(Account account, ArrayList<Long> ids) {
        this.account = account;
        this.ids = ids;
    }

    @Override
    public final void run() {
        List<Long> list = this.ids;
        ArrayList<Voicemail> arrayList = new ArrayList<>();
        CommDatabase instance = CommDatabase.getInstance();
        if (list == null || list.isEmpty()) {
            // The voicemails are read before the account's rows are cleared, because their files
            // are found through these objects afterwards.
            arrayList = CommDatabase.getInstance().getVoicemails(this.account.accountNumber);
            instance.clearVoicemailsForAccount(this.account.accountNumber);
            Line2App.postEvent(new AllVoicemailsDeletedEvent());
        } else {
            for (Long boxedId : list) {
                long id = boxedId.longValue();
                // An id with no stored voicemail is still deleted and announced, but adds no file
                // to remove.
                Voicemail voicemail = instance.getVoicemail(Long.valueOf(id));
                if (voicemail != null) {
                    arrayList.add(voicemail);
                }
                instance.deleteVoicemail(id);
                Line2App.postEvent(new VoicemailDeletedEvent(this.account.accountNumber, id));
            }
        }
        for (Voicemail voicemail : arrayList) {
            // A getFile IOException skips that voicemail; the result of File.delete is not
            // checked.
            try {
                File file = voicemail.getFile();
                if (file.exists()) {
                    file.delete();
                }
            } catch (IOException e) {
            }
        }
    }
}
