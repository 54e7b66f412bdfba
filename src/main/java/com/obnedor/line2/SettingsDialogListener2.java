/*
 * Dialog button listener that opens a screen chosen by kind and then dismisses the dialog. Kind 0
 * expects a CallRecordsItemClickListener host and every other kind a RecentFragment host; a
 * mismatched host fails on the cast.
 */
package com.obnedor.line2;

import android.content.DialogInterface;
import android.content.Intent;

import app.database.IntentExtras;

final class SettingsDialogListener2 implements DialogInterface.OnClickListener
{
    public final int kind;

    final Object host;

    public void onClick(DialogInterface dialog, int which)
    {
        switch(kind)
        {
            case 0:
                // Opens the main activity with its TAB extra set to 4.
                Intent intent = new Intent(((CallRecordsItemClickListener)host).fragment.getActivity(), Line2Activity.class);
                intent.putExtra(IntentExtras.TAB, 4);
                ((CallRecordsItemClickListener)host).fragment.startActivity(intent);
                dialog.dismiss();
                break;

            // Every other kind opens the system airplane mode settings screen.
            default:
                ((RecentFragment)host).startActivity(new Intent("android.settings.AIRPLANE_MODE_SETTINGS"));
                dialog.dismiss();
                break;
        }

    }

    public SettingsDialogListener2(Object host, int kind)
    {
        this.kind = kind;
        this.host = host;
    }
}
