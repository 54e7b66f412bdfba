/*
 * Hides the soft keyboard whenever the watched view is touched, using that view's window token.
 */
package com.obnedor.line2;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardTouchListener implements View.OnTouchListener {
    final MessagesFragment fragment;

    HideKeyboardTouchListener(MessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent){
        ((InputMethodManager) fragment.requireActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Returning false leaves the touch unconsumed, so the view still receives its normal
        // scrolling and click handling.
        return false;
    }
}
