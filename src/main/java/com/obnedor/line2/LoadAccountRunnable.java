package com.obnedor.line2;

import app.api.LaxResponse;
import event.LoadEvent;

final class LoadAccountRunnable implements Runnable {

    final LineAccount session;

    final boolean forceRefresh;

    LoadAccountRunnable(LineAccount session) {
        this.session = session;
        // This constructor always forces a refresh.
        this.forceRefresh = true;
    }

    @Override
    public final void run() {
        CommandClient cl = session.client;

        // Runs synchronously; the result is passed on as an event even if the load failed.
        LaxResponse result = cl.loadAccount(forceRefresh).execute();
        Line2App.postEvent(new LoadEvent(result));
    }
}
