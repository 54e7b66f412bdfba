/*
 * Hides the soft keyboard whenever the watched view in the group messages screen is touched.
 */
package com.obnedor.line2;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardTouchListener2 implements View.OnTouchListener {
    final GroupMessagesFragment fragment;

    HideKeyboardTouchListener2(GroupMessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        ((InputMethodManager) this.fragment.requireActivity().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Returning false leaves the touch unconsumed, so the view still handles it normally.
        return false;
    }
}
