/*
 * Runnable that sends its digit string as DTMF tones on the call's line through CallManager's
 * softphone. The call and digits are captured at construction and used unchanged when run
 * executes.
 */
package com.obnedor.line2.telephone;

final class SendDtmfTask implements Runnable {
   final CallManager callManager;
   final PhoneCall call;
   final String digits;

   SendDtmfTask(CallManager callManager, PhoneCall call, String digits) {
      this.callManager = callManager;
      this.call = call;
      this.digits = digits;
   }

   public final void run() {
      Softphone softphone = this.callManager.softphone;
      int lineId = this.call.getLineId();
      String tones = this.digits;
      softphone.sendDtmf(lineId, tones);
   }
}
