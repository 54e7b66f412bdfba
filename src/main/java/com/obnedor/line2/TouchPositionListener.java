package com.obnedor.line2;

import android.view.MotionEvent;
import android.view.View;

final class TouchPositionListener implements View.OnTouchListener {
    final GroupMessagesFragment fragment;

    TouchPositionListener(GroupMessagesFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Stores the touch position without consuming the event, so the normal click still fires.
     */
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // remember where the touch was released; used as the origin of the scale-up animation
        if (motionEvent.getAction() == 1) {
            // The values are only written on action 1, which is the release of the touch.
            this.fragment.touchPoint.x = motionEvent.getX();
            this.fragment.touchPoint.y = motionEvent.getY();
        }
        return false;
    }
}
