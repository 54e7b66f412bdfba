/*
 * Dialog button handler for the voicemail player. It opens the main activity on target screen 4,
 * started from the player fragment reached through a FragmentActionClickListener holder, then
 * dismisses the dialog.
 */
package com.obnedor.line2;

import android.content.DialogInterface;
import android.content.Intent;

import app.database.IntentExtras;

final class VoicemailDialogListener implements DialogInterface.OnClickListener {
    VoicemailDialogListener(FragmentActionClickListener listener) {
        holder = listener;
    }

    final FragmentActionClickListener holder;

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // holder.fragment must be a VoicemailPlayerFragment; otherwise the cast throws
        // ClassCastException.
        Intent intent = new Intent(((VoicemailPlayerFragment) (holder.fragment)).getActivity(), Line2Activity.class);
        intent.putExtra(IntentExtras.TARGET_SCREEN, 4);
        ((VoicemailPlayerFragment) (holder.fragment)).startActivity(intent);
        dialoginterface.dismiss();
    }
}
