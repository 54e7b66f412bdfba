/*
 * Click handler that answers the call CallManager reports as incoming, and does nothing when there
 * is no incoming call.
 */
package com.obnedor.line2.telephone;

import android.view.View;

final class AnswerCallListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        final PhoneCall call = CallManager.getInstance().getIncomingCall();

        if (call == null) {
            return;
        }

        CallManager.getInstance().answerCall(call);
    }
}
