/*
 * Hides the soft keyboard from the window of the view that just lost focus. It does nothing while
 * the fragment has no activity.
 */
package com.obnedor.line2.settings;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard when the last field of the address form loses focus.
 */
final class AddressFocusChangeListener implements View.OnFocusChangeListener {
    final ChangeE911AddressFragment fragment;

    AddressFocusChangeListener(ChangeE911AddressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus is ignored, and a detached fragment has no activity to fetch the input
        // service from.
        if (!hasFocus && fragment.getActivity() != null) {
            ((InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
