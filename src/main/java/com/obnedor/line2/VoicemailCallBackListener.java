/*
 * For kind 1, finds the selected voicemail in the owner's adapter and places a call to its phone
 * number from its account number. The dialog is dismissed for every kind.
 */
package com.obnedor.line2;

import android.content.DialogInterface;

import app.database.Voicemail;
import com.obnedor.line2.telephone.CallManager;

/**
 * Kind 0 only dismisses; kind 1 calls back the caller of the voicemail selected in the list of the
 * owner, a VoicemailFragment or a RecentFragment.
 */
final class VoicemailCallBackListener implements DialogInterface.OnClickListener {
    final Object owner;
    final int kind;

    VoicemailCallBackListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.kind == 1) {
            Voicemail voicemail;
            // Any owner that is not a RecentFragment is cast to VoicemailFragment, so any other
            // type throws ClassCastException.
            if (this.owner instanceof RecentFragment) {
                RecentAdapter adapter = ((RecentFragment) this.owner).adapter;
                voicemail = adapter.getItem(adapter.selectedPosition) != null ? adapter.getItem(adapter.selectedPosition).getOutboundHandler() : null;
            } else {
                VoicemailListAdapter adapter = ((VoicemailFragment) this.owner).voicemailAdapter;
                voicemail = adapter.getVoicemailAt(adapter.selectedPosition);
            }
            // With no selected voicemail, the call is skipped and the dialog only closes.
            if (voicemail != null) {
                CallManager.getInstance().placeCall(voicemail.getPhoneNumber(), voicemail.getAccountNumber(), null);
            }
        }
        dialog.dismiss();
    }
}
