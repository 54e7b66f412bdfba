/*
 * Holds one row of the recent list and routes taps by view id: the row and its call, chat and menu
 * buttons all share this one listener. A row tap moves the adapter's selection, and the stopping
 * of playback, to the tapped item. The buttons pass the item's getOutboundHandler value to the
 * host fragment or to the adapter's click handling.
 */
package com.obnedor.line2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.ConnectionState;
import app.theme.ThemeManager;

public final class RecentContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Shared by every holder in the list; its selectedPosition is read and written here.
     */
    final RecentAdapter adapter;

    // UI elements
    ImageView avatarView;
    ImageView callButton;
    private ImageView chatButton;
    private ImageView menuButton;

    TextView titleView;
    TextView subtitleView;
    TextView timeView;

    public RecentContactViewHolder(RecentAdapter recentAdapter, View view) {
        super(view);
        adapter = recentAdapter;

        // The root gets id 961 so onClick can tell a row tap from the button taps, which keep
        // their layout ids.
        view.setId(961);

        // Find views
        avatarView = view.findViewById(2131231052);
        callButton = view.findViewById(2131231055);
        chatButton = view.findViewById(2131231057);
        menuButton = view.findViewById(2131231054);
        titleView = view.findViewById(2131231181);
        // These ids are swapped relative to ConversationViewHolder: subtitle takes 2131230768 and
        // time takes 2131231425.
        subtitleView = view.findViewById(2131230768);
        timeView = view.findViewById(2131231425);

        callButton.setImageDrawable(ThemeManager.getInstance().getDrawable(2131165622));
        chatButton.setImageDrawable(ThemeManager.getInstance().getDrawable(2131165616));
        menuButton.setImageDrawable(ThemeManager.getInstance().getDrawable(2131165621));

        // The call button is hidden entirely when the current line cannot place calls, so it takes
        // no space.
        if (NumberManager.getInstance().getCurrentLine().getPlan().includesCalling) {
            callButton.setVisibility(View.VISIBLE);
        } else {
            callButton.setVisibility(View.GONE);
        }

        view.setOnClickListener(this);
        callButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        int position = getAdapterPosition();
        ConnectionState item = adapter.getItem(position);
        // A null item from getItem ends the click with nothing changed.
        if (item == null) return;

        int id = view.getId();

        switch (id) {
            case 961: { // item itself
                // Stop any playback for a different item
                if (adapter.selectedPosition != RecyclerView.NO_POSITION) {
                    ConnectionState previousSelection = adapter.getItem(adapter.selectedPosition);
                    adapter.stopPlayback();
                    // Tapping the already selected row also comes through here: it goes to 2 and
                    // straight back to 4, with playback stopped.
                    previousSelection.setSessionState(2);
                    // The old row is redrawn before selectedPosition moves, while its position is
                    // still known.
                    adapter.notifyItemChanged(adapter.selectedPosition);
                }

                // State 4 marks the tapped row as selected; both rows are then redrawn.
                item.setSessionState(4);
                adapter.notifyItemChanged(position);

                adapter.selectedPosition = position;
                break;
            }

            // Assumes the adapter's host is a RecentFragment.
            case 2131231057:
                ((RecentFragment) adapter.host).shareVoicemail(item.getOutboundHandler());
                break;

            case 2131231055:
                ((RecentFragment) adapter.host).openComposeFor(item.getOutboundHandler());
                break;

            // The menu button opens the same handling that ConversationViewHolder gives a row tap.
            case 2131231054: // menu button
                RecentAdapter.handleItemClick(adapter, item);
                break;
        }

    }
}
