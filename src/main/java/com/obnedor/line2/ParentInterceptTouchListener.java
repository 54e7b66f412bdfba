/*
 * For the view with id 0xCAB, asks the parent not to intercept touches during a gesture, and lets
 * it intercept again on ACTION_UP.
 */
package com.obnedor.line2;

import android.view.MotionEvent;
import android.view.View;

final class ParentInterceptTouchListener implements View.OnTouchListener {
    ParentInterceptTouchListener() {
        super();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(v.getId() == 0xCAB) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            // Masking with 255 keeps only the action bits and drops the pointer index; action 1 is
            // ACTION_UP.
            if((event.getAction() & 255) == 1) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }
}
