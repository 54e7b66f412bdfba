/*
 * Click handler that passes its CallRecordDetailFragment to the static
 * CallRecordDetailFragment.openContact, which does all the work; the clicked view is ignored.
 */
package com.obnedor.line2;

import android.view.View;

final class CallRecordDeleteListener implements View.OnClickListener {

    final CallRecordDetailFragment fragment;

    CallRecordDeleteListener(CallRecordDetailFragment callRecordDetailFragment) {
        this.fragment = callRecordDetailFragment;
    }

    @Override
    public final void onClick(View view) {
        CallRecordDetailFragment.openContact(fragment);
    }
}
