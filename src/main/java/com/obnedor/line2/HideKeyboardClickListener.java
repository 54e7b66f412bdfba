/*
 * On click, hides the soft keyboard attached to the fragment's search view window, then posts a
 * FragmentAddEvent to the app's event bus.
 */
package com.obnedor.line2;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obnedor.line2.events.FragmentAddEvent;

final class HideKeyboardClickListener implements View.OnClickListener {
    final CallContainerFragment fragment;

    HideKeyboardClickListener(CallContainerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        ((InputMethodManager) fragment.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(this.fragment.searchView.getWindowToken(), 0);
        Line2App.postEvent(new FragmentAddEvent());
    }

}
