/*
 * Waits until the current line has an account number, then runs WearSyncManager.syncAll for the
 * owner.
 */
package com.obnedor.line2.util;

import com.obnedor.line2.Line2App;
import com.obnedor.line2.NumberManager;

final class RetryWhenReadyRunnable implements Runnable {
    final WearSyncManager owner;

    RetryWhenReadyRunnable(final WearSyncManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (NumberManager.getInstance().getCurrentLine().getAccountNumber() == null) {
            // Reschedules itself every 2000 ms while the account number is null, with no limit on
            // attempts.
            Line2App.scheduleDelayed(this,2000L);
        } else {
            WearSyncManager.syncAll(this.owner);
        }
    }
}
