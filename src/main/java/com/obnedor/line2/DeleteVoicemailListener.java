/*
 * Dialog button handler that deletes the voicemail held by its DeleteVoicemailDialog: it wraps the
 * voicemail id in a one-element list and passes it to deleteCalls on the line found for the
 * voicemail's account number.
 */
package com.obnedor.line2;

import android.content.DialogInterface;

import app.database.Voicemail;

import java.util.ArrayList;

final class DeleteVoicemailListener implements DialogInterface.OnClickListener {
    final VoicemailFragment$DeleteVoicemailDialog dialog;

    DeleteVoicemailListener(VoicemailFragment$DeleteVoicemailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Voicemail voicemail = this.dialog.voicemail;
        int volumeStream = VoicemailFragment.volumeStream;
        ArrayList selected = new ArrayList();
        selected.add(Long.valueOf(voicemail.getVoicemailId()));
        NumberManager.getInstance().getLineByNumber(voicemail.getAccountNumber()).deleteCalls(selected);
    }
}
