/*
 * Click handler that passes CallManager's incoming call to sendCallToVoicemail, and ignores the
 * click when there is no incoming call.
 */
package com.obnedor.line2.telephone;

import android.view.View;

final class VoicemailClickListener2 implements android.view.View.OnClickListener {
	VoicemailClickListener2() {
   }

   public final void onClick(View view) {
      PhoneCall incomingCall = CallManager.getInstance().getIncomingCall();
      if (incomingCall == null) {
         return;
      }

      CallManager manager = CallManager.getInstance();
      manager.sendCallToVoicemail(incomingCall);
   }
}
