/*
 * Runnable that calls softphone.reject on the call's line with argument 1. Then, if CallManager
 * still has an incoming call, it posts a CallStatusEvent for that call, which need not be the
 * rejected one.
 */
package com.obnedor.line2.telephone;

import com.obnedor.line2.Line2App;
import com.obnedor.line2.events.CallStatusEvent;

final class RejectBusyTask implements Runnable {
   final CallManager callManager;
   final PhoneCall call;

   RejectBusyTask(CallManager callManager, PhoneCall call) {
      this.callManager = callManager;
      this.call = call;
   }

   public final void run() {
      Softphone softphone = this.callManager.softphone;
      int lineId = this.call.getLineId();
      softphone.reject(lineId, 1);
      // mIncomingCall is read after the reject returns, so the event reflects whatever call is in
      // that slot at that moment.
      if (this.callManager.mIncomingCall != null) {
         Line2App.postEvent(new CallStatusEvent(this.callManager.mIncomingCall));
      }

   }
}
