/*
 * Hides the soft keyboard from the people search field's window when that SearchView closes.
 */
package com.obnedor.line2;

import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.SearchView;

public final class KeyboardHider implements SearchView.OnCloseListener {
    public final PeopleFragment fragment;

    public KeyboardHider(PeopleFragment peopleFragment) {
        this.fragment = peopleFragment;
    }

    @Override
    public final boolean onClose() {
        PeopleFragment peopleFragment = this.fragment;

        int i = PeopleFragment.NO_LOADER_ID;
        ((InputMethodManager) peopleFragment.requireActivity().getSystemService("input_method")).hideSoftInputFromWindow(peopleFragment.searchView.getWindowToken(), 0);
        // Returning false lets SearchView still run its default close handling.
        return false;
    }
}
