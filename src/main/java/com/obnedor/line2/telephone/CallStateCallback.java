/*
 * TelephonyCallback that passes each call-state change value straight to CallManager's
 * handleCallState.
 */
package com.obnedor.line2.telephone;

import android.telephony.TelephonyCallback;

final class CallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {
    @Override
    public final void onCallStateChanged(int state) {
        CallManager.getInstance().handleCallState(state);
    }
}
