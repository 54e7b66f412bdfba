/*
 * Dialog button listener whose kind selects the action; kinds 0 and 1 both only dismiss the
 * dialog.
 */
package com.obnedor.line2;

import android.content.DialogInterface;

final class DismissDialogListener2 implements DialogInterface.OnClickListener
{
    public final int kind;

    final Object host;

    public void onClick(DialogInterface dialog, int which)

    {
        switch(kind)
        {
            // Any other kind leaves the dialog open after the click.
            default:
                break;
            case 0:
                dialog.dismiss();
                break;
            case 1:
                dialog.dismiss();
                break;
        }

    }

    public DismissDialogListener2(Object host, int kind)
        {
            this.kind = kind;
            this.host = host;
        }
}
