/*
 * Dialog button handler that starts Line2Activity on tab 4 and then dismisses the dialog. It takes
 * both the context and the launch from the fragment held by the owning
 * FragmentActionClickListener.
 */
package com.obnedor.line2;

import android.content.DialogInterface;
import android.content.Intent;

import app.database.IntentExtras;

/**
 * Opens the main activity on tab 4 from the voicemail player, then dismisses the dialog.
 */
final class VoicemailSettingsListener implements DialogInterface.OnClickListener {
    final FragmentActionClickListener owner;

    VoicemailSettingsListener(FragmentActionClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(this.owner.fragment.getActivity(), Line2Activity.class);
        intent.putExtra(IntentExtras.EXTRA_TAB, 4);
        this.owner.fragment.startActivity(intent);
        dialog.dismiss();
    }
}
