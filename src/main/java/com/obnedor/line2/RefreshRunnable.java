/*
 * Sends a blockNumber request with the given key and flag through the account's client. Only when
 * the response succeeds does it queue a BlockedNumbersSyncTask for the same account on the serial
 * worker thread.
 */
package com.obnedor.line2;

import app.api.SerialWorkerThread;

final class RefreshRunnable implements Runnable
{
    final Account presenter;
    final String key;
    final boolean forceRefresh;

    RefreshRunnable(final Account presenter, final String key, final boolean forceRefresh) {
        this.presenter = presenter;
        this.key = key;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public final void run() {
        if (this.presenter.client.blockNumber(this.key, this.forceRefresh).send().isSuccess()) {
            final Account presenter = this.presenter;
            SerialWorkerThread.post(new BlockedNumbersSyncTask(presenter));
        }
    }
}
