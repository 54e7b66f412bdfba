/*
 * Confirmation dialog for clearing call logs. Its negative button passes this fragment and 0 to
 * DeleteCallLogsClickListener, and its positive button has no listener, so it only dismisses.
 */
package com.obnedor.line2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class CallRecordsFragment$DeleteCallLogsDialog extends DialogFragment {
    @Override
    final public Dialog onCreateDialog(Bundle bundle) {
        AlertDialog _builder = (AlertDialog)new AlertDialog.Builder(getActivity())
                .setTitle(2131820714)
                .setMessage(2131820715)
                .setNegativeButton(2131821641, new DeleteCallLogsClickListener(this, 0))
                .setPositiveButton(2131821183, null)
                .create();
        AlertDialog dialog = (AlertDialog) _builder;
        return (Dialog) dialog;
    }

    /**
     * CallRecordsFragment sets this to true before showing the dialog when the spinner is in
     * all-accounts mode.
     */
    public boolean deleteAll = false;
}
