/*
 * Click handler that answers CallManager's incoming call through answerCall, and does nothing when
 * there is no incoming call.
 */
package com.obnedor.line2.telephone;

import android.view.View;

final class IncomingCallAnswerClickListener implements android.view.View.OnClickListener {
	 IncomingCallAnswerClickListener() {
   }

   public final void onClick(View view) {
      PhoneCall incomingCall = CallManager.getInstance().getIncomingCall();
      if (incomingCall == null) {
         return;
      }

      CallManager manager = CallManager.getInstance();
      manager.answerCall(incomingCall);
   }
}
