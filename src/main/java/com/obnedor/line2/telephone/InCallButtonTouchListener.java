/*
 * Touch listener that forwards new-call keypad touches from InCallView to its registered listener,
 * cast to InCallFragment, together with the touched view's id.
 */
package com.obnedor.line2.telephone;

import android.view.MotionEvent;
import android.view.View;

final class InCallButtonTouchListener implements android.view.View.OnTouchListener {
	final InCallView inCallView;

	InCallButtonTouchListener(InCallView inCallView) {
		this.inCallView = inCallView;
	}

	public final boolean onTouch(View view, MotionEvent event) {
		// Every path returns false, so the touch is never consumed and the view's own handling
		// still runs.
		if (this.inCallView.newCallDialpadListener == null) {
			return false;
		} else {
			// touches on these two views are not forwarded
			if (view.getId() == 2131231443) {
				return false;
			} else if (view.getId() == 2131231444) {
				return false;
			} else {
				// The cast requires the registered CallObserver to be an InCallFragment; any other
				// implementation throws ClassCastException here.
				CallObserver target = this.inCallView.newCallDialpadListener;
				int viewId = view.getId();
				((InCallFragment) target).onNewCallKeyTouch(event, viewId);
				return false;
			}
		}
	}
}
