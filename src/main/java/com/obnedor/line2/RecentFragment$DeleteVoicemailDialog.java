/*
 * Asks the user to confirm deleting one voicemail. The positive button passes this fragment, and
 * through it the voicemail it holds, to DeleteVoicemailConfirmListener, and the negative button
 * gets a NoOpDialogListener.
 */
package com.obnedor.line2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.database.Voicemail;

@SuppressLint("ValidFragment")
public class RecentFragment$DeleteVoicemailDialog extends DialogFragment {
    Voicemail voicemail;

    /**
     * The framework re-creates fragments through this no-argument constructor; an instance made
     * this way has a null voicemail.
     */
    public RecentFragment$DeleteVoicemailDialog()
    {
    }

    public RecentFragment$DeleteVoicemailDialog(Voicemail v)
    {
        this.voicemail = v;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return (new AlertDialog.Builder(this.getActivity()))
                .setTitle(2131820795)
                .setPositiveButton(2131821641, new DeleteVoicemailConfirmListener(this))
                .setNegativeButton(2131821183, new NoOpDialogListener())
                .create();
    }
}
