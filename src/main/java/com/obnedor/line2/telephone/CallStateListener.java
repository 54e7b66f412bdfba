/*
 * Telephony listener that forwards each call-state change to CallManager.handleCallState, passing
 * only the state code and dropping the phone number.
 */
package com.obnedor.line2.telephone;

import android.telephony.PhoneStateListener;

final class CallStateListener extends PhoneStateListener {
   final CallManager callManager;

   CallStateListener(CallManager callManager) {
      this.callManager = callManager;
   }

   public final void onCallStateChanged(int state, String phoneNumber) {
      this.callManager.handleCallState(state);
   }
}
