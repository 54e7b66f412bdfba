package com.obnedor.line2;

import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard for the people search view when called through this callback.
 */
public final class KeyboardHider implements androidx.appcompat.widget.m2 {
    public final PeopleFragment fragment;

    public KeyboardHider(PeopleFragment peopleFragment) {
        this.fragment = peopleFragment;
    }

    public final void a() {
        PeopleFragment peopleFragment = this.fragment;

        int i = PeopleFragment.NO_LOADER_ID;
        ((InputMethodManager) peopleFragment.requireActivity().getSystemService("input_method")).hideSoftInputFromWindow(peopleFragment.searchView.getWindowToken(), 0);
    }
}
