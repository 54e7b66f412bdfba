/*
 * On click, starts `Line2Activity` with screen extra 4 from the fragment's activity and then
 * dismisses the dialog.
 */
package com.obnedor.line2;

import android.content.DialogInterface;
import android.content.Intent;

import app.database.IntentExtras;

final class OpenLine2ActivityClickListener implements DialogInterface.OnClickListener {
    final ConversationFragment fragment;

    OpenLine2ActivityClickListener(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // `requireActivity` throws `IllegalStateException` if the fragment is no longer attached
        // when the button is pressed.
        Intent intent = new Intent(this.fragment.requireActivity(), Line2Activity.class);
        intent.putExtra(IntentExtras.EXTRA_SCREEN, 4);
        this.fragment.startActivity(intent);
        dialogInterface.dismiss();
    }
}
