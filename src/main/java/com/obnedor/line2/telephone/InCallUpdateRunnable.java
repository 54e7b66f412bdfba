package com.obnedor.line2.telephone;

import com.obnedor.line2.Line2App;

final class InCallUpdateRunnable implements Runnable {

    final InCallFragment owner;

    InCallUpdateRunnable(InCallFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Part of the work is posted to the main thread; refreshViews runs on the current
        // thread.
        Line2App.postToMain(new PlusReplacerTask(this));
        InCallFragment.refreshViews(owner);
    }
}
