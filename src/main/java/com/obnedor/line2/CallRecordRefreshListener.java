/*
 * Click handler that calls openMessaging on its CallRecordDetailFragment; the clicked view is
 * ignored.
 */
package com.obnedor.line2;

import android.view.View;

final class CallRecordRefreshListener implements View.OnClickListener {

    final CallRecordDetailFragment fragment;

    CallRecordRefreshListener(CallRecordDetailFragment callRecordDetailFragment) {
        this.fragment = callRecordDetailFragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.openMessaging();
    }
}
