/*
 * Runnable that puts every softphone call in CallManager on hold and posts a CallAudioEvent for
 * each call whose hold returns 0.
 */
package com.obnedor.line2.telephone;

import com.obnedor.line2.Line2App;
import com.obnedor.line2.events.CallAudioEvent;

import java.util.Iterator;

final class HoldCallsTask implements Runnable {
   final CallManager callManager;

   HoldCallsTask(CallManager callManager) {
      this.callManager = callManager;
   }

   public final void run() {
      Iterator iterator = this.callManager.mSoftphoneCalls.values().iterator();

      while(iterator.hasNext()) {
         PhoneCall call = (PhoneCall)iterator.next();
         // Calls that are neither conference nor muted are held with arguments 1 and 30000L.
         // Conference or muted calls use 2 and 0L. Either way, a return of 0 posts the event.
         if(!call.isConference() && !this.callManager.isMuted(call)) {
            if(this.callManager.softphone.hold(call.getLineId(), true, 1, 30000L) == 0) {
               Line2App.postEvent(new CallAudioEvent(call));
            }
         } else if(this.callManager.softphone.hold(call.getLineId(), true, 2, 0L) == 0) {
            Line2App.postEvent(new CallAudioEvent(call));
         }
      }

   }
}
