/*
 * Requests the country and state list through the session's AccountApi client and posts the
 * response to the app as a LoadEvent.
 */
package com.obnedor.line2;

import app.api.AccountApi;
import app.api.LaxResponse;
import com.obnedor.line2.events.LoadEvent;

final class LoadAccountRunnable implements Runnable {

    final Account session;

    /**
     * Set only by the constructor, always to true, and passed on as the refresh argument of the
     * request.
     */
    final boolean forceRefresh;

    LoadAccountRunnable(Account session) {
        this.session = session;
        this.forceRefresh = true;
    }

    @Override
    public final void run() {
        AccountApi cl = session.client;

        LaxResponse result = cl.getCountriesAndStates(forceRefresh).send();
        Line2App.postEvent(new LoadEvent(result));
    }
}
