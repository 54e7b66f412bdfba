/*
 * Touch handler for the people screen that hides the soft keyboard on every touch event, using the
 * window token of the touched view.
 */
package com.obnedor.line2;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardOnTouchListener implements View.OnTouchListener {

    final PeopleFragment fragment;

    HideKeyboardOnTouchListener(PeopleFragment fragment1) {
        fragment = fragment1;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        ((InputMethodManager) fragment.requireActivity().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Returning false leaves the event unconsumed, so the view still handles it.
        return false;
    }
}
