/*
 * Dialog button handler whose behaviour depends on kind. Kind 0 reaches a
 * ConversationDetailsAdapter through the owner chain, opens Line2Activity on screen 4 from that
 * adapter's fragment, and dismisses the dialog. Any other kind only dismisses. The owner is stored
 * untyped and is cast only in the kind 0 branch.
 */
package com.obnedor.line2;

import android.content.DialogInterface;
import android.content.Intent;

import app.database.IntentExtras;

final class DialogLaunchListener implements DialogInterface.OnClickListener {

    public final int kind;

    @Override
    public void onClick(DialogInterface dialog, int i) {
        switch (kind) {
            case 0: {
                // For kind 0 the owner must be a DialogClickListener2 whose owner is a
                // ConversationDetailsAdapter, or this cast throws.
                ConversationDetailsAdapter listener = (ConversationDetailsAdapter) ((DialogClickListener2) owner).owner;
                Intent intent = new Intent(listener.fragment.getActivity(), Line2Activity.class);
                intent.putExtra(IntentExtras.SCREEN, 4);
                listener.fragment.startActivity(intent);
                dialog.dismiss();
                return;
            }
            default:
                dialog.dismiss();
                return;
        }
    }

    final Object owner;

    public DialogLaunchListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
}
