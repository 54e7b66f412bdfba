/*
 * Click handler that asks the call-records fragment to delete the record at the stored position.
 */
package com.obnedor.line2;

import android.view.View;

final class CallRecordsClickListener implements View.OnClickListener {
    final CallRecordsFragment fragment;
    /**
     * Holds -1 until a caller assigns a row index, and the click passes on whatever value it
     * holds.
     */
    public int position = -1;

    CallRecordsClickListener(CallRecordsFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        CallRecordsFragment.deleteCallRecordAt(this.fragment, this.position);
    }
}
