/*
 * Click listener that sets hold on the call CallManager reports as active, using the hold toggle's
 * current state in the fragment's in-call view as the flag.
 */
package com.obnedor.line2.telephone;

import android.view.View;

final class HoldClickListener implements View.OnClickListener {
    final InCallFragment fragment;

    HoldClickListener(InCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        PhoneCall activeCall = CallManager.getInstance().getActiveCall();
        CallManager.getInstance().setHold(activeCall, fragment.inCallView.isHoldToggled());
    }
}
