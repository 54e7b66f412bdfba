/*
 * Runnable that hangs up a call's line on the softphone, clears CallManager's moderator flag, and
 * logs how long that took in milliseconds.
 */
package com.obnedor.line2.telephone;

import com.obnedor.line2.util.FileLogger;

final class HangUpTask implements Runnable {
   final CallManager callManager;
   final PhoneCall call;

   HangUpTask(CallManager callManager, PhoneCall call) {
      this.callManager = callManager;
      this.call = call;
   }

   public final void run() {
      // The start time is taken before the hangup, so the logged figure covers the softphone call.
      // For example, start 1000 and end 1250 logs 250.
      long startMillis = System.currentTimeMillis();
      Softphone softphone = this.callManager.softphone;
      int lineId = this.call.getLineId();
      softphone.hangup(lineId);
      this.callManager.isModerator = false;
      StringBuilder message = new StringBuilder("softphone.hangup duration: ").append(System.currentTimeMillis() - startMillis);
      String text = message.toString();
      FileLogger.logWarning(text);
   }
}
