/*
 * Reloads the fragment's message list whenever all lines are selected.
 */
package com.obnedor.line2;

import app.ui.AllLineSelectedListener;

final class MessagesRefreshCallback implements AllLineSelectedListener {
    final MessagesFragment fragment;

    MessagesRefreshCallback(MessagesFragment messagesFragment) {
        super();
        this.fragment = messagesFragment;
    }

    // callback
    @Override
    public void onAllLinesSelected() {
        this.fragment.reloadMessages();
    }
}
