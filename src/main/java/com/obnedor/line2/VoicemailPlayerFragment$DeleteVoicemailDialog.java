/*
 * Confirmation dialog for deleting one voicemail, with Yes and No buttons whose listeners each
 * receive this dialog and the code 1. The fragment creates it with the Voicemail and a target
 * fragment. A fragment rebuilt through the no-argument constructor has a null voicemail.
 */
package com.obnedor.line2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.database.Voicemail;

@SuppressLint("ValidFragment")
public class VoicemailPlayerFragment$DeleteVoicemailDialog extends DialogFragment {
  Voicemail voicemail;

  public VoicemailPlayerFragment$DeleteVoicemailDialog()
  {
  }

  public VoicemailPlayerFragment$DeleteVoicemailDialog(Voicemail voicemail)
  {
    this.voicemail = voicemail;
  }

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    return new AlertDialog.Builder(getActivity())
            .setTitle(R.string.delete_voicemail)
            .setPositiveButton(R.string.yes, new ConfirmDialogClickListener(this, 1))
            .setNegativeButton(R.string.no, new DeleteCallLogsClickListener(this, 1))
            .create();
  }
}
