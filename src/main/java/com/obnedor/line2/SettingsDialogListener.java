/*
 * Dialog button handler that opens a settings screen and then dismisses the dialog, with kind
 * choosing both the screen and the target's type. Kinds 0 and 2 open the system airplane mode
 * settings through the target's fragment. Every other kind opens Line2Activity with tab extra 4
 * from a RecentFragment.
 */
package com.obnedor.line2;

import android.content.DialogInterface;
import android.content.Intent;

import app.database.IntentExtras;

final class SettingsDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    final Object target;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Kind 0 expects a CallRecordsItemClickListener as the target, kind 2 a
        // FragmentActionClickListener; any other kind expects a RecentFragment.
        switch (this.kind) {
            case 0:
                ((CallRecordsItemClickListener) this.target).fragment.startActivity(new Intent("android.settings.AIRPLANE_MODE_SETTINGS"));
                dialog.dismiss();
                return;
            case 2:
                ((FragmentActionClickListener) this.target).fragment.startActivity(new Intent("android.settings.AIRPLANE_MODE_SETTINGS"));
                dialog.dismiss();
                return;
            default:
                // A target of the wrong type for its kind fails with ClassCastException at the
                // cast, before the dialog is dismissed.
                Intent intent = new Intent(((RecentFragment) this.target).getActivity(), Line2Activity.class);
                intent.putExtra(IntentExtras.EXTRA_TAB, 4);
                ((RecentFragment) this.target).startActivity(intent);
                dialog.dismiss();
                return;
        }
    }

    public SettingsDialogListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }
}
