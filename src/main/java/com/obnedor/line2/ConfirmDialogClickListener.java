/*
 * Handles a positive dialog click in one of two ways chosen by `kind`. Kind 0 opens the system
 * airplane-mode settings from a `ConversationFragment`. Any other kind deletes the voicemail held
 * by a `VoicemailPlayerFragment$DeleteVoicemailDialog` through the line that owns its account
 * number.
 */
package com.obnedor.line2;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.obnedor.line2.util.FileLogger;

import app.database.Voicemail;

import java.util.ArrayList;

final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    final Fragment fragment;

    public ConfirmDialogClickListener(Fragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        switch (this.kind) {
            case 0:
                try {
                    ((ConversationFragment) this.fragment).startActivity(new Intent("android.settings.AIRPLANE_MODE_SETTINGS"));
                } catch (ActivityNotFoundException e) {
                    FileLogger.logThrowable("ConversationFragment No activity found to handle airplane mode setting", e);
                }
                dialog.dismiss();
                return;
            default:
                VoicemailPlayerFragment$DeleteVoicemailDialog deleteVoicemailDialog = (VoicemailPlayerFragment$DeleteVoicemailDialog) this.fragment;
                int audioStream = VoicemailPlayerFragment.AUDIO_STREAM;
                Voicemail voicemail = deleteVoicemailDialog.voicemail;
                // A dialog that holds no voicemail makes the click do nothing.
                if (voicemail == null) {
                    return;
                }

                // `deleteCalls` takes a list of ids, so the single voicemail id is wrapped in a
                // one-element list.
                ArrayList numbers = new ArrayList();
                numbers.add(Long.valueOf(voicemail.getVoicemailId()));
                NumberManager.getInstance().getLineByNumber(voicemail.getAccountNumber()).deleteCalls(numbers);
                return;
        }
    }
}
