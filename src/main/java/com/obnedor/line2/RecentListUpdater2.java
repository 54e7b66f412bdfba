/*
 * Runnable that pushes a freshly built list of recent items into RecentFragment. It shows
 * rootLayout instead of the list when the result is empty, replaces the adapter's items, and
 * clears the fragment's searchActive flag.
 */
package com.obnedor.line2;

import android.view.View;

import java.util.ArrayList;

final class RecentListUpdater2 implements Runnable {
    final RecentRefreshTask task;
    final ArrayList items;

    RecentListUpdater2(RecentRefreshTask recentRefreshTask, ArrayList arrayList) {
        this.task = recentRefreshTask;
        this.items = arrayList;
    }

    public final void run() {
        // An empty result hides the recycler view and shows rootLayout, and a non-empty result
        // does the reverse.
        if (this.items.isEmpty()) {
            ((RecentFragment) this.task.target).recyclerView.setVisibility(View.GONE);
            ((RecentFragment) this.task.target).rootLayout.setVisibility(View.VISIBLE);
        } else {
            ((RecentFragment) this.task.target).recyclerView.setVisibility(View.VISIBLE);
            ((RecentFragment) this.task.target).rootLayout.setVisibility(View.GONE);
        }
        // With no adapter yet, only the visibility and searchActive change.
        if (((RecentFragment) this.task.target).adapter != null) {
            ((RecentFragment) this.task.target).adapter.getItems().clear();
            ((RecentFragment) this.task.target).adapter.getItems().addAll(this.items);
            ((RecentFragment) this.task.target).adapter.notifyDataSetChanged();
        }
        ((RecentFragment)this.task.target).searchActive = false;
    }
}
