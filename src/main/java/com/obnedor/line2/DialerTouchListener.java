/*
 * Passes every touch event to DialerFragment.handleDeleteTouch and returns false, so the event is
 * not consumed and the view's own touch handling still runs.
 */
package com.obnedor.line2;

import android.view.MotionEvent;
import android.view.View;

final class DialerTouchListener implements View.OnTouchListener {

    DialerTouchListener(DialerFragment dialerFragment) {
        fragment = dialerFragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        DialerFragment.handleDeleteTouch(fragment, motionevent);
        return false;
    }

    final DialerFragment fragment;
}
