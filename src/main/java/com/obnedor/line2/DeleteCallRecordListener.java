/*
 * Confirm handler for the delete-call-record dialog. It reads the dialog's record id, finds the
 * line whose number matches the record's account number, and asks that line to delete a
 * one-element list holding the id.
 */
package com.obnedor.line2;

import android.content.DialogInterface;

import app.database.CommDatabase;

import java.util.Collections;

final class DeleteCallRecordListener implements DialogInterface.OnClickListener {

    DeleteCallRecordListener(CallRecordDetailFragment$DeleteCallRecordDialog deleteCallRecordDialog) {
        dialog = deleteCallRecordDialog;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        long callRecord = dialog.callRecordId;
        int defaultFlag = CallRecordDetailFragment.DEFAULT_FLAG;
        // If the id no longer resolves to a stored record, the click does nothing.
        if (CommDatabase.getInstance().getCallRecord(callRecord) != null) {
            NumberManager.getInstance().getLineByNumber(CommDatabase.getInstance().getCallRecord(callRecord).getAccountNumber()).deleteMessages(Collections.singletonList(callRecord));
        }

    }

    final CallRecordDetailFragment$DeleteCallRecordDialog dialog;
}
