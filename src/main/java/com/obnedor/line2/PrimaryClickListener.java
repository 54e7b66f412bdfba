/*
 * Click handler for a call records row. Each tap passes the fragment and the row position, which
 * the owner sets after construction, to CallRecordsFragment.toggleBlockForNumber.
 */
package com.obnedor.line2;

import android.view.View;

final class PrimaryClickListener implements View.OnClickListener {

    PrimaryClickListener(CallRecordsFragment callRecordsFragment) {
        fragment = callRecordsFragment;
        position = -1;
    }

    /**
     * Position passed to the fragment on click; -1 until set
     */
    public int position;
    final CallRecordsFragment fragment;

    @Override
    public final void onClick(View view) {
        CallRecordsFragment.toggleBlockForNumber(fragment, position);
    }
}
