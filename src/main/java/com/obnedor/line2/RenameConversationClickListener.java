/*
 * Dialog button handler that reads the EditText's text at click time and passes it to
 * NumberManager.sendLogsByEmail. It then dismisses the dialog, whichever button was pressed.
 */
package com.obnedor.line2;

import android.content.DialogInterface;
import android.widget.EditText;

final class RenameConversationClickListener implements DialogInterface.OnClickListener {
    final EditText input;
    final NumberManager owner;

    RenameConversationClickListener(NumberManager appContainer, EditText text) {
        this.owner = appContainer;
        this.input = text;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        NumberManager.sendLogsByEmail(this.owner, this.input.getText().toString());
        dialogInterface.dismiss();
    }
}
