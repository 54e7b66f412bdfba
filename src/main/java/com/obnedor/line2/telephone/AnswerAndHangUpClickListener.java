/*
 * Click handler that answers CallManager's pending incoming call and then hangs up the call on the
 * other of the two lines, if there is one. Both steps go through the shared CallManager singleton.
 */
package com.obnedor.line2.telephone;

import android.view.View;

import java.util.Map;

final class AnswerAndHangUpClickListener implements android.view.View.OnClickListener {
   AnswerAndHangUpClickListener() {
   }

   public final void onClick(View view) {
      PhoneCall incomingCall = CallManager.getInstance().getIncomingCall();
      Map voipCalls = CallManager.getInstance().getVoipCalls();
      Integer otherLineId;
      if (incomingCall.getLineId() == 1) {
         otherLineId = Integer.valueOf(2);
      } else {
         otherLineId = Integer.valueOf(1);
      }

      PhoneCall otherCall = (PhoneCall)voipCalls.get(otherLineId);
      CallManager manager = CallManager.getInstance();
      // The answer is issued before the hang-up, so the other line is dropped only after the new
      // call has been handed to answerCall.
      manager.answerCall(incomingCall);
      if (otherCall != null) {
         CallManager hangUpManager = CallManager.getInstance();
         hangUpManager.hangUp(otherCall);
      }

   }
}
