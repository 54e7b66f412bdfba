/*
 * Opens CallRecordDetailActivity for one row and passes that row's adapter item id as the call
 * record id extra. The position is fixed when the listener is built, but the id is looked up when
 * the click happens.
 */
package com.obnedor.line2;

import android.content.Intent;
import android.view.View;

import app.database.IntentExtras;

final class CallRecordClickListener implements View.OnClickListener {
    final CallRecordsAdapter owner;
    final int position;

    CallRecordClickListener(CallRecordsAdapter adapter, int i) {
        this.owner = adapter;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.owner.fragment.getActivity(), CallRecordDetailActivity.class);
        intent.putExtra(IntentExtras.CALL_RECORD_ID, this.owner.fragment.adapter.getItemId(this.position));
        this.owner.fragment.startActivity(intent);
    }
}
