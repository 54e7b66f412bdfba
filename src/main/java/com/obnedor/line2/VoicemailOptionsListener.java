/*
 * Dialog button handler for the voicemail screen. Action 0 only dismisses the dialog. Any other
 * action opens Line2Activity at section 4, then dismisses the dialog.
 */
package com.obnedor.line2;

import android.content.DialogInterface;
import android.content.Intent;

import app.database.IntentExtras;

final class VoicemailOptionsListener implements DialogInterface.OnClickListener
{
    public final int action;
    final Object voicemailFragment;

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        switch(action) {
            default:
                // The untyped field must hold a VoicemailFragment for any non-zero action, or this
                // cast throws ClassCastException.
                final Intent intent = new Intent(((VoicemailFragment)this.voicemailFragment).getActivity(), Line2Activity.class);
                intent.putExtra(IntentExtras.EXTRA_SECTION, 4);
                ((VoicemailFragment)this.voicemailFragment).startActivity(intent);
                dialogInterface.dismiss();
                break;
            case 0:
                dialogInterface.dismiss();
                break;
        }
    }

    public VoicemailOptionsListener(final Object voicemailFragment, final int action) {
        this.action = action;
        this.voicemailFragment = voicemailFragment;
    }
}
