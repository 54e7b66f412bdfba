/*
 * Callback that makes GroupMessagesFragment refresh its search whenever all lines are selected.
 */
package com.obnedor.line2;

import app.ui.AllLineSelectedListener;

final class GroupMessagesListener implements AllLineSelectedListener {
    final GroupMessagesFragment fragment;

    GroupMessagesListener(GroupMessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAllLinesSelected() {
        this.fragment.refreshSearch();
    }
}
