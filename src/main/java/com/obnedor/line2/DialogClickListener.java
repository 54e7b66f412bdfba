/*
 * Dialog button handler whose action code picks the owner type. Action 0 expects a
 * ContactSupportActivity, dismisses the dialog and finishes that activity. Any other action
 * expects a CallButtonClickListener whose fragment is a DialerFragment, and opens Line2Activity
 * with INITIAL_TAB set to 4.
 */
package com.obnedor.line2;

import android.content.DialogInterface;
import android.content.Intent;

import app.database.IntentExtras;

final class DialogClickListener
        implements DialogInterface.OnClickListener {

    public final int action;
    final Object owner;

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        switch (action) {

            case 0: {

                dialog.dismiss();
                ContactSupportActivity owner = (ContactSupportActivity) this.owner;
                owner.finish();

                break;
            }

            default: {

                // The Intent's context and the startActivity call both come from the
                // DialerFragment reached through the owner's fragment field.
                Intent intent = new Intent(((DialerFragment) ((CallButtonClickListener) owner).fragment).getActivity(), Line2Activity.class);
                intent.putExtra(IntentExtras.INITIAL_TAB, 4);
                ((DialerFragment) ((CallButtonClickListener) owner).fragment).startActivity(intent);
                dialog.dismiss();
                break;
            }
        }
    }

    public DialogClickListener(Object owner, int action) {
        this.action = action;
        this.owner = owner;
    }
}
