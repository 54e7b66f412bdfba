package com.obnedor.line2;

final class PeopleSearchListener implements androidx.appcompat.widget.n2_2 {

    final PeopleFragment fragment;

    @Override
    public void d(String text) {
        fragment.runSearch(text);
    }

    @Override
    public void n() {
    }

    PeopleSearchListener(PeopleFragment peopleFragment) {
        fragment = peopleFragment;
    }
}
