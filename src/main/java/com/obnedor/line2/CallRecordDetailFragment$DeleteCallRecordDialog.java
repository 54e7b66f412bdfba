/*
 * Confirmation dialog for deleting one call record, identified by the id passed to the
 * constructor. OK hands this dialog to DeleteCallRecordListener, and Cancel uses a listener that
 * takes no action.
 */
package com.obnedor.line2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

@SuppressLint({"ValidFragment"})
public class CallRecordDetailFragment$DeleteCallRecordDialog extends DialogFragment
{
    long callRecordId;

    public CallRecordDetailFragment$DeleteCallRecordDialog(final long callRecordId) {
        this.callRecordId = callRecordId;
    }

    @Override
    public final Dialog onCreateDialog(final Bundle bundle) {
        return new AlertDialog.Builder(this.getActivity()).setTitle((int)R.string.call_record_detail_delete_dialog_title).setPositiveButton((int)R.string.dialog_ok, new DeleteCallRecordListener(this)).setNegativeButton((int)R.string.dialog_cancel, new NoOpDialogClickListener()).create();
    }
}
