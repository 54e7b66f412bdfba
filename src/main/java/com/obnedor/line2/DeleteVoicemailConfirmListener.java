package com.obnedor.line2;

import android.content.DialogInterface;

import java.util.ArrayList;

import app.database.Voicemail;

/**
 * Confirms deleting the voicemail shown in the dialog by passing its single id to the owning line.
 */
final class DeleteVoicemailConfirmListener implements DialogInterface.OnClickListener {
    final RecentFragment$DeleteVoicemailDialog dialog;

    DeleteVoicemailConfirmListener(RecentFragment$DeleteVoicemailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Voicemail voicemail = this.dialog.voicemail;
        if (voicemail == null) {
            return;
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(Long.valueOf(voicemail.getVoicemailId()));
        // The owning line is looked up by the value of getAccountNumber; if no line matches, this
        // call fails.
        NumberManager.getInstance().getLineByNumber(voicemail.getAccountNumber()).deleteCalls(arrayList);
    }
}
