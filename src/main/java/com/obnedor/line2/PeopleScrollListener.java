/*
 * Keeps PeopleFragment's floating section label in step with list scrolling. Once the first
 * visible item is past position 0, it reads a row's subheader text into the label and shows it. At
 * the top of the list the label is hidden.
 */
package com.obnedor.line2;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

final class PeopleScrollListener implements AbsListView.OnScrollListener {
    final PeopleFragment fragment;

    @Override
    public final void onScroll(AbsListView view, int firstItem, int visibleCount, int totalCount) {
        if (firstItem > 0) {
            ListView listView = fragment.listView;
            int topItem = listView.getFirstVisiblePosition();
            int bottomItem = topItem + listView.getChildCount() - 1;
            int lastItem = listView.getCount() - 1;

            TextView subheaderText = null;
            View itemView = null;

            // Find the row at the first visible position to read its section label
            if (bottomItem == lastItem) {
                // When the last row is on screen, the label comes from a new view built for that
                // last position. Otherwise a visible child is reused: with top 10 and 6 children
                // the bottom is 15, so firstItem 12 maps to child 2. A first item outside that
                // range gets a newly built view.
                itemView = listView.getAdapter().getView(bottomItem, itemView, listView);
            } else if (firstItem >= topItem && firstItem <= bottomItem) {
                itemView = listView.getChildAt(firstItem - topItem);
            } else {
                itemView = listView.getAdapter().getView(firstItem, itemView, listView);
            }

            if (itemView != null) {
                subheaderText = (TextView) itemView.findViewById(R.id.subheader_name_label);
            }

            if (subheaderText != null) {
                // An empty subheader leaves the earlier label text in place, but the label is
                // still made visible.
                if (subheaderText.getText().length() > 0) {
                    fragment.setStatusText(subheaderText.getText().toString());
                }
            }
            fragment.statusText.setVisibility(View.VISIBLE);
        } else {
            fragment.statusText.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView listView, int scrollState) {
    }

    PeopleScrollListener(PeopleFragment fragment) {
        this.fragment = fragment;
    }
}
