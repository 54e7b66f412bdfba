/*
 * Forwards each change in a search view's query text to the people fragment's search, so results
 * update while typing; returning false on submit leaves that to the SearchView.
 */
package com.obnedor.line2;

import androidx.appcompat.widget.SearchView;

final class PeopleSearchListener implements SearchView.OnQueryTextListener {

    final PeopleFragment fragment;

    @Override
    public boolean onQueryTextChange(String text) {
        fragment.runSearch(text);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    PeopleSearchListener(PeopleFragment peopleFragment) {
        fragment = peopleFragment;
    }
}
