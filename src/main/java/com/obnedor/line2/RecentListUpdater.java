/*
 * On the main thread, appends the loaded recent-activity rows to the fragment's adapter, then
 * clears searchActive to mark the search finished.
 */
package com.obnedor.line2;

import java.util.ArrayList;

final class RecentListUpdater implements Runnable {
    final RecentListLoader owner;
    final ArrayList list;

    RecentListUpdater(RecentListLoader owner, ArrayList list) {
        this.owner = owner;
        this.list = list;
    }

    @Override
    public final void run(){
        owner.fragment.adapter.addItems(list);
        owner.fragment.searchActive = false;
    }
}
