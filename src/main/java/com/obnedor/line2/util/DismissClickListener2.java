/*
 * One click listener serves two dialogs, chosen by kind. Kind 0 treats the owner as a
 * CallQualityRatingDialogActivity, sends call-quality data with a rating of 0 when a call session
 * exists, and finishes it. Every other kind treats the owner as a NoE911AddressDialogActivity: it
 * opens the acknowledge dialog with the same number extra, dismisses the dialog and finishes the
 * owner.
 */
package com.obnedor.line2.util;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.obnedor.line2.Line2App;
import com.obnedor.line2.telephone.CallManager;

import app.database.IntentExtras;

final class DismissClickListener2
implements DialogInterface.OnClickListener {
    /**
     * Must match the owner's type: 0 needs a CallQualityRatingDialogActivity and any other value a
     * NoE911AddressDialogActivity, or the casts in onClick throw ClassCastException.
     */
    public final int kind;
    final FragmentActivity owner;

    DismissClickListener2(FragmentActivity activity, int arg) {
        kind = arg;
        this.owner = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch(kind) {
            default: {
                Line2App line2App = Line2App.getInstance();
                Intent intent = new Intent(line2App, NoE911AddressAcknowledgeDialogActivity.class);
                String extraKey = IntentExtras.EXTRA_NUMBER;
                // The line's number is handed on to the acknowledge dialog under the same key.
                intent.putExtra(extraKey, ((NoE911AddressDialogActivity)this.owner).getIntent().getExtras().getString(extraKey));
                ((NoE911AddressDialogActivity)this.owner).startActivity(intent);
                // The acknowledge activity is started before this dialog is dismissed and the
                // owner finished, so the user moves straight to it.
                dialog.dismiss();
                ((NoE911AddressDialogActivity)this.owner).finish();
                break;
            }
            case 0: {
                // Rating 0 is sent just as on cancel; the activity finishes whether or not a
                // session exists.
                if (((CallQualityRatingDialogActivity)this.owner).callSession != null) {
                    ((CallQualityRatingDialogActivity)this.owner).callSession.sendCallQualityData(((CallQualityRatingDialogActivity)this.owner).callToRate.getDisplayName(), 0, ((CallQualityRatingDialogActivity)this.owner).callToRate.getMaxLevel(), ((CallQualityRatingDialogActivity)this.owner).callToRate.getMinLevel(), ((CallQualityRatingDialogActivity)this.owner).callToRate.getAverageLevel(), ((CallQualityRatingDialogActivity)this.owner).maxVolume, ((CallQualityRatingDialogActivity)this.owner).aecDevice, ((CallQualityRatingDialogActivity)this.owner).echoSdk, CallManager.sampleRate, CallManager.getInstance().getSoftphoneVersion());
                }
                ((CallQualityRatingDialogActivity)this.owner).finish();
            }
        }
    }
}
