/*
 * Asks for more rows when a list is scrolled to its end. Each scroll event checks whether the last
 * item is in view and, if no load is pending, marks one pending and schedules a refresh of the
 * owning fragment.
 */
package com.obnedor.line2;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener
{
    LinearLayoutManager layoutManager;

    public LoadMoreScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int visibleItemCount   = layoutManager.getChildCount();
        int totalItemCount     = layoutManager.getItemCount();
        int   firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        // This cast ties the listener to RecentScrollListener, and any other subclass throws
        // ClassCastException on the first scroll.
        RecentScrollListener recentScrollListener = (RecentScrollListener)this;

        // Request more items once the end of the list has been reached
        if (!recentScrollListener.fragment.searchActive && visibleItemCount + firstVisibleItem >= totalItemCount && firstVisibleItem >= 0) {
            // The flag is set before scheduling, so later scroll events skip the request until it
            // is cleared. Example: 10 items visible from position 40 of 50 gives 50 >= 50 and
            // triggers a load. An empty list reports position -1 and never triggers.
            recentScrollListener.fragment.searchActive = true;
            RecentFragment.scheduleRefresh(recentScrollListener.fragment);
        }
    }
}
