/*
 * Runnable that calls softphone.reject on the call's line with second argument 2. It then posts a
 * CallStatusEvent for CallManager's current mIncomingCall when one is set, which may be a
 * different call than the rejected one.
 */
package com.obnedor.line2.telephone;

import com.obnedor.line2.Line2App;
import com.obnedor.line2.events.CallStatusEvent;

final class RejectDeclineTask implements Runnable {
   final CallManager callManager;
   final PhoneCall call;

   RejectDeclineTask(CallManager callManager, PhoneCall call) {
      this.callManager = callManager;
      this.call = call;
   }

   public final void run() {
      Softphone softphone = this.callManager.softphone;
      int lineId = this.call.getLineId();
      softphone.reject(lineId, 2);
      if (this.callManager.mIncomingCall != null) {
         Line2App.postEvent(new CallStatusEvent(this.callManager.mIncomingCall));
      }

   }
}
