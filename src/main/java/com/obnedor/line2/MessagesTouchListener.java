/*
 * Records where the last touch was lifted on the messages view, storing it in the fragment's
 * shared touchPoint.
 */
package com.obnedor.line2;

import android.view.MotionEvent;
import android.view.View;

final class MessagesTouchListener implements View.OnTouchListener {
    final MessagesFragment fragment;

    MessagesTouchListener(MessagesFragment messagesFragment) {
        super();
        this.fragment = messagesFragment;
    }

    // callback
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_UP) {
            this.fragment.touchPoint.x = event.getX();
            this.fragment.touchPoint.y = event.getY();
        }
        // Returns false so the touch is not consumed, and the view's normal click and scroll
        // handling still runs.
        return false;
    }
}
