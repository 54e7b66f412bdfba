/*
 * Holds the in-call fragment and forwards every tap, whatever the view, to its
 * toggleTransferDialpad; the listener keeps no state, so the fragment decides which way the toggle
 * goes.
 */
package com.obnedor.line2.telephone;

import android.view.View;

/**
 * Transfer button of the call controls: shows or hides the transfer dialpad.
 */
final class CallControlClickListener implements View.OnClickListener {
    final InCallFragment fragment;

    CallControlClickListener(InCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.toggleTransferDialpad();
    }
}
