/*
 * Touch interceptor for the help popup: any touch event dismisses the popup and returns true to
 * mark the touch handled.
 */
package com.obnedor.line2.signup;

import android.view.MotionEvent;
import android.view.View;

final class DismissPopupTouchListener implements View.OnTouchListener {
    final VerifyRequestView requestView;

    DismissPopupTouchListener(VerifyRequestView verifyRequestView) {
        this.requestView = verifyRequestView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.requestView.helpPopup.dismiss();
        return true;
    }
}
