/*
 * Touch listener that forwards transfer-dialpad touches from InCallView to its transfer listener,
 * cast to InCallFragment, along with the touched view's id.
 */
package com.obnedor.line2.telephone;

import android.view.MotionEvent;
import android.view.View;

final class InCallDialpadTouchListener implements android.view.View.OnTouchListener {
   final InCallView inCallView;

   InCallDialpadTouchListener(InCallView inCallView) {
      this.inCallView = inCallView;
   }

   /**
    * Without a registered transfer listener nothing is forwarded. Like every path here, it returns
    * false so the touch is not consumed.
    */
   public final boolean onTouch(View view, MotionEvent event) {
      if (this.inCallView.transferDialpadListener == null) {
         return false;
      }

      // touches on these two views are not forwarded
      if (view.getId() != 2131231443 && view.getId() != 2131231444) {
         // The registered ConferenceObserver must be an InCallFragment, or the cast below throws
         // ClassCastException.
         ConferenceObserver target = this.inCallView.transferDialpadListener;
         int viewId = view.getId();
         ((InCallFragment)target).onTransferKeyTouch(event, viewId);
      }

      return false;
   }
}
