/*
 * Queues a DialpadZeroRunnable on the main thread, then refreshes the fragment's views directly on
 * the thread running this task.
 */
package com.obnedor.line2.telephone;

import com.obnedor.line2.Line2App;

final class RefreshInCallTask implements Runnable {
    final InCallFragment fragment;

    RefreshInCallTask(InCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        Line2App.postToMain(new DialpadZeroRunnable(this));
        InCallFragment.refreshViews(fragment);
    }
}
