/*
 * Runnable that answers a call on the softphone and updates CallManager's shared call fields. If a
 * call exists on the other line, it is put on hold first. After answering, the call gets status 4
 * and becomes mActiveCall, and it is cleared from mIncomingCall. A remaining other call with
 * status 2 then becomes the new mIncomingCall, and a CallStatusEvent for the answered call is
 * posted last.
 */
package com.obnedor.line2.telephone;

import com.obnedor.line2.Line2App;
import com.obnedor.line2.events.CallStatusEvent;

final class AnswerCallTask implements Runnable {
   final CallManager callManager;
   final PhoneCall call;

   AnswerCallTask(CallManager callManager, PhoneCall call) {
      this.callManager = callManager;
      this.call = call;
   }

   public final void run() {
      // Holding is only needed when mSoftphoneCalls has more than one entry. A line id other than
      // 1 or 2 leaves otherCall null, and nothing is held.
      if(this.callManager.mSoftphoneCalls.size() > 1) {
         PhoneCall otherCall;
         if(this.call.getLineId() == 1) {
            otherCall = (PhoneCall)this.callManager.mSoftphoneCalls.get(Integer.valueOf(2));
         } else if(this.call.getLineId() != 2) {
            otherCall = null;
         } else {
            otherCall = (PhoneCall)this.callManager.mSoftphoneCalls.get(Integer.valueOf(1));
         }

         if(otherCall != null) {
            this.callManager.setHold(otherCall, true);
         }
      }

      Softphone softphone = this.callManager.softphone;
      int lineId = this.call.getLineId();
      softphone.answer(lineId);
      this.call.setStatus(4);
      // The incoming slot is cleared only if it still refers to this call, so a different pending
      // call is kept.
      if(this.call == this.callManager.mIncomingCall) {
         this.callManager.mIncomingCall = null;
      }

      this.callManager.mActiveCall = this.call;
      if(this.callManager.mSoftphoneCalls.size() > 1) {
         PhoneCall otherCall;
         if(this.callManager.mActiveCall.getLineId() == 1) {
            otherCall = (PhoneCall)this.callManager.mSoftphoneCalls.get(Integer.valueOf(2));
         } else {
            otherCall = (PhoneCall)this.callManager.mSoftphoneCalls.get(Integer.valueOf(1));
         }

         // After this call takes the active slot, an other-line call with status 2 is promoted to
         // mIncomingCall.
         if(otherCall.getStatus() == 2) {
            this.callManager.mIncomingCall = otherCall;
         }
      }

      Line2App.postEvent(new CallStatusEvent(this.call));
   }
}
