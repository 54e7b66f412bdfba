/*
 * Touch listener that sends a DTMF key for the touched view's id through InCallView's DTMF
 * listener, cast to InCallFragment. It acts only on events whose action is 0.
 */
package com.obnedor.line2.telephone;

import android.view.MotionEvent;
import android.view.View;

final class InCallViewTouchListener implements android.view.View.OnTouchListener {
	final InCallView inCallView;

	InCallViewTouchListener(InCallView inCallView) {
		this.inCallView = inCallView;
	}

	public final boolean onTouch(View view, MotionEvent event) {
		// All other actions are ignored. Both paths return false, so the event is never consumed.
		if (event.getAction() != 0) {
			return false;
		} else {
			if (this.inCallView.dtmfDialpadListener != null) {
				CallEventListener target = this.inCallView.dtmfDialpadListener;
				int viewId = view.getId();
				((InCallFragment) target).sendDtmfKey(viewId);
			}

			return false;
		}
	}
}
