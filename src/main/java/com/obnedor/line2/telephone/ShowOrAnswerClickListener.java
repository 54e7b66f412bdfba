/*
 * Click listener that places a new call from its fragment when CallStateChecker allows it.
 * Otherwise it asks for call permission if the host is an InCallActivity, and does nothing in any
 * other host.
 */
package com.obnedor.line2.telephone;

import android.view.View;

import app.support.CallStateChecker;

final class ShowOrAnswerClickListener implements View.OnClickListener {
    final InCallFragment fragment;

    ShowOrAnswerClickListener(InCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (CallStateChecker.canPlaceCall()) {
            InCallFragment.placeNewCall(fragment);
        } else if (fragment.requireActivity() instanceof InCallActivity) {
            ((InCallActivity) fragment.requireActivity()).requestCallPermission();
        }
    }
}
