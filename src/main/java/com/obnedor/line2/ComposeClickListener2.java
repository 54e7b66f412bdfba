/*
 * Opens the compose-message screen for the remote party of the call record at a fixed list
 * position. The record is read through the fragment's adapter; its from number is used for types 1
 * and 3 and its to number otherwise. The intent carries that number in E.164 form along with the
 * record's line number.
 */
package com.obnedor.line2;

import android.content.Intent;
import android.view.View;

import app.database.CallRecord;
import app.database.IntentExtras;
import com.obnedor.line2.util.PhoneNumber;

final class ComposeClickListener2 implements View.OnClickListener {
    final CallRecordsAdapter adapter;
    final int position;

    ComposeClickListener2(CallRecordsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view){
        CallRecord record = (CallRecord) adapter.fragment.adapter.getItem(position);
        PhoneNumber number;
        if (record.getType() == 1 || record.getType() == 3) {
            number = new PhoneNumber(record.getFromNumber());
        } else {
            number = new PhoneNumber(record.getToNumber());
        }

        Intent intent = new Intent(adapter.fragment.getActivity(), ComposeMessageActivity.class);
        intent.putExtra(IntentExtras.NUMBER, number.getE164Number());
        intent.putExtra(IntentExtras.LINE_NUMBER, record.getAccountNumber());
        adapter.fragment.startActivity(intent);
    }
}
