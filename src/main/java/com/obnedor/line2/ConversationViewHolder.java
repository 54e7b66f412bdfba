/*
 * Holds the views of one row in the recent-conversations list and passes row taps on. The
 * constructor gives the row view the id 961, finds its child views and registers itself as the
 * click listener. onClick maps the current adapter position to a ConnectionState. When the tapped
 * view has id 961, that item goes to RecentAdapter.handleItemClick.
 */
package com.obnedor.line2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.ConnectionState;

public final class ConversationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    final RecentAdapter adapter;

    // UI elements
    ImageView avatarView;
    TextView titleView;
    TextView subtitleView;
    TextView timeView;

    TextView badgeView;

    public ConversationViewHolder(RecentAdapter recentAdapter, View view) {
        super(view);
        adapter = recentAdapter;

        // onClick matches this same id to recognise a tap on the row itself, so changing one
        // without the other stops row clicks.
        view.setId(961);

        // Find views
        avatarView = view.findViewById(2131231052);
        titleView = view.findViewById(2131231181);
        subtitleView = view.findViewById(2131231141);
        timeView = view.findViewById(2131230768);
        badgeView = view.findViewById(2131231425);

        view.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        int position = getAdapterPosition();
        ConnectionState item = adapter.getItem(position);
        // A null item from the adapter ends the tap without any action.
        if (item == null) return;

        int id = view.getId();

        switch (id) {
            case 961: { // item itself
                RecentAdapter.handleItemClick(adapter, item);
                break;
            }

        }
    }
}
