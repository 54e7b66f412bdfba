/*
 * Dialog button handler whose action picks what happens. Action 0 opens the main activity on
 * target screen 4, started from the quick contact fragment reached through a ListItemClickListener
 * holder. Every action ends by dismissing the dialog.
 */
package com.obnedor.line2;

import android.content.DialogInterface;
import android.content.Intent;

import app.database.IntentExtras;

final class QuickContactDialogListener implements DialogInterface.OnClickListener {
    public final int action;

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        Intent intent;
        switch (action) {
            case 0:
                // The holder must be a ListItemClickListener whose fragment is a
                // QuickContactFragment; otherwise these casts throw ClassCastException.
                intent = new Intent(((QuickContactFragment) ((ListItemClickListener) holder).fragment).getActivity(), Line2Activity.class);
                intent.putExtra(IntentExtras.TARGET_SCREEN, 4);
                ((QuickContactFragment) ((ListItemClickListener) holder).fragment).startActivity(intent);
                // falls through to dismiss the dialog
            default:
                dialoginterface.dismiss();
                break;
        }
    }

    final Object holder;

    public QuickContactDialogListener(Object holder, int i){
        action = i;
        this.holder = holder;
    }
}
