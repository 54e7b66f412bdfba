/*
 * Binds a LoadMoreScrollListener to a RecentFragment and adds no behaviour beyond keeping the
 * fragment reference.
 */
package com.obnedor.line2;

import androidx.recyclerview.widget.LinearLayoutManager;

final class RecentScrollListener extends LoadMoreScrollListener {
    final RecentFragment fragment;

    RecentScrollListener(RecentFragment fragment, LinearLayoutManager layoutManager) {
        super(layoutManager);
        this.fragment = fragment;
    }
}
