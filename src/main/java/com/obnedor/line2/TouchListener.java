/*
 * Touch listener that does one of two things, chosen by the type given at construction. Type 0
 * stops the parent view from taking over a gesture on the view with a specific id. Any other type
 * forwards the touch to DialerFragment's key handling, with target as the fragment.
 */
package com.obnedor.line2;

import android.view.MotionEvent;
import android.view.View;

final class TouchListener implements View.OnTouchListener {

	final Object target;
	public final int type;

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (type) {
		case 0: {
			// For type 0, only the view with this id is handled; touches on any other view do
			// nothing.
			if (v.getId() != 56678) {
				break;
			}

			// Keeps parent scrolling containers from intercepting the gesture while the finger is
			// down. Interception is allowed again on ACTION_UP.
			v.getParent().requestDisallowInterceptTouchEvent(true);

			if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
				v.getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		}

		default:
			// target must be a DialerFragment for these types, or this cast throws.
			DialerFragment.handleKeyTouch((DialerFragment) target, v.getId(), event);
		}

		// Always returns false, so the view's own touch and click handling still runs.
		return false;
	}

	public TouchListener(final Object target, final int type) {
		this.type = type;
		this.target = target;
	}
}
