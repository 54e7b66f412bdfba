package com.obnedor.line2;

import android.content.DialogInterface;

import app.database.Voicemail;
import com.obnedor.line2.telephone.CallManager;

/**
 * Kind 0 only dismisses; kind 1 calls back the caller of the voicemail selected in the list.
 */
final class VoicemailCallBackListener implements DialogInterface.OnClickListener {
    final VoicemailFragment fragment;
    final int kind;

    VoicemailCallBackListener(VoicemailFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.kind == 1) {
            Voicemail voicemail = this.fragment.voicemailAdapter.getVoicemailAt(this.fragment.voicemailAdapter.selectedPosition);
            if (voicemail != null) {
                CallManager.getInstance().placeCall(voicemail.getPhoneNumber(), voicemail.getTranscript(), null);
            }
        }
        dialog.dismiss();
    }
}
