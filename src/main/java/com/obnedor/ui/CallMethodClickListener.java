/*
 * Each click reads the current call methods from the CallManager singleton and flips the
 * dial-through preference.
 */
package com.obnedor.ui;

import android.view.View;

import com.obnedor.line2.telephone.CallManager;

/**
 * Switches between VoIP and dial-through when both are available; the toggle redraws on the
 * resulting preference event.
 */
final class CallMethodClickListener implements View.OnClickListener {
    final CallMethodToggle toggle;

    CallMethodClickListener(CallMethodToggle toggle) {
        this.toggle = toggle;
    }

    @Override
    public final void onClick(View view) {
        CallManager manager = CallManager.getInstance();
        // When only one method is available the click does nothing, so the preference is never
        // flipped toward a method that is absent.
        if (manager.isVoipAvailable() && manager.isDialThroughAvailable()) {
            manager.setDialThroughPreferred(!manager.isDialThroughPreferred());
        }
    }
}
