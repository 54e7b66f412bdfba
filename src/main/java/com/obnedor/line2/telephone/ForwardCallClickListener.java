/*
 * Click handler that asks CallManager to forward the current incoming call and then shows a
 * confirmation toast in the fragment's activity.
 */
package com.obnedor.line2.telephone;

import android.view.View;
import android.widget.Toast;

import com.obnedor.line2.R;

final class ForwardCallClickListener implements android.view.View.OnClickListener {
   final InCallFragment inCallFragment;

   ForwardCallClickListener(InCallFragment inCallFragment) {
      this.inCallFragment = inCallFragment;
   }

   public final void onClick(View view) {
      PhoneCall incomingCall = CallManager.getInstance().getIncomingCall();
      // With no incoming call the click does nothing, so neither the forward nor the toast
      // happens.
      if (incomingCall == null) {
         return;
      }

      CallManager manager = CallManager.getInstance();
      manager.forwardCall(incomingCall);
      Toast.makeText(this.inCallFragment.getActivity(), R.string.call_forwarding_feedback, 0).show();
   }
}
