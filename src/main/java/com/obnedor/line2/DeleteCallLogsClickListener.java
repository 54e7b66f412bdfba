/*
 * Dialog confirmation handler that clears messages from lines. For type 0 it clears every number's
 * line or only the current line, depending on the dialog's deleteAll flag, and other types do
 * nothing.
 */
package com.obnedor.line2;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

final class DeleteCallLogsClickListener implements DialogInterface.OnClickListener {
    public final int type;
    final DialogFragment dialog;

    public DeleteCallLogsClickListener(DialogFragment dialogFragment, int i) {
        this.type = i;
        this.dialog = dialogFragment;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.type) {
            case 0:
                // With deleteAll set, each number known to NumberManager has its line cleared
                // through deleteMessages(null). Otherwise only the current line is cleared.
                if (((CallRecordsFragment$DeleteCallLogsDialog) this.dialog).deleteAll) {
                    for (String lineByNumber : NumberManager.getInstance().getNumbers()) {
                        NumberManager.getInstance().getLineByNumber(lineByNumber).deleteMessages(null);
                    }
                    return;
                }
                NumberManager.getInstance().getCurrentLine().deleteMessages(null);
                return;
            default:
                return;
        }
    }
}
