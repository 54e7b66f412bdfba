/*
 * Holds the views of one recent-calls row and routes clicks on the row and its two image buttons,
 * by view id, to the adapter or its host fragment. As a TelephonyBridge, it lets status text be
 * pushed into the row. It also hands back through getSession the CallRecord2 bound to it, which it
 * holds only weakly.
 */
package com.obnedor.line2;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

import app.database.CallRecord;
import app.database.CallRecord2;
import app.database.ConnectionState;
import app.database.IntentExtras;
import app.database.RecentCallbacks;
import app.database.TelephonyBridge;
import app.theme.ThemeManager;

public final class RecentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, TelephonyBridge {
    final RecentAdapter adapter;
    ImageView avatarView;
    ImageView deleteButton;
    private ImageView detailsButton;
    TextView nameView;
    TextView numberView;
    TextView durationView;
    private TextView statusView;
    /**
     * Held weakly, so the holder does not keep the record alive. getSession returns null before
     * setItem is called or once the record is collected.
     */
    private WeakReference<CallRecord2> itemRef;

    @Override
    public final void onClick(View view) {
        // Resolves the item at click time from the adapter position rather than storing it, so a
        // recycled holder acts on its current row. A null item makes the click do nothing.
        int p = getAdapterPosition();
        ConnectionState item = this.adapter.getItem(p);
        if (item != null) {
            switch (view.getId()) {
                // 960 is the id the constructor gives the row view itself, so a click on the row
                // body lands here.
                case 960:
                    RecentAdapter.handleItemClick(this.adapter, item);
                    return;
                // The details button, looked up with this id, opens CallRecordDetailActivity for
                // the item's record id; with no record nothing opens. The host must be a
                // RecentFragment, or the cast fails.
                case 2131231054: {
                    RecentCallbacks host = this.adapter.host;
                    CallRecord record = item.getInboundHandler();
                    RecentFragment fragment = (RecentFragment) host;
                    if (record != null) {
                        Intent intent = new Intent(fragment.getActivity(), CallRecordDetailActivity.class);
                        intent.putExtra(IntentExtras.EXTRA_CALL_RECORD, record.getId());
                        fragment.startActivity(intent);
                    }
                    return;
                }
                // The view found as deleteButton has this id, so that button opens the compose
                // screen for the item's record.
                case 2131231055:
                    ((RecentFragment) this.adapter.host).openComposeFor(item.getInboundHandler());
                    return;
                default:
                    return;
            }
        }
    }

    public RecentViewHolder(RecentAdapter parent, View itemView) {
        super(itemView);
        this.adapter = parent;
        itemView.setId(960);
        this.avatarView = (ImageView) itemView.findViewById(2131231052);
        this.deleteButton = (ImageView) itemView.findViewById(2131231055);
        this.detailsButton = (ImageView) itemView.findViewById(2131231054);
        this.nameView = (TextView) itemView.findViewById(2131231181);
        this.numberView = (TextView) itemView.findViewById(2131230768);
        this.durationView = (TextView) itemView.findViewById(2131231425);
        this.statusView = (TextView) itemView.findViewById(2131230867);
        this.deleteButton.setImageDrawable(ThemeManager.getInstance().getDrawable(2131165622));
        this.detailsButton.setImageDrawable(ThemeManager.getInstance().getDrawable(2131165621));
        // The deleteButton's visibility is chosen once, at creation, from whether the current line
        // needs an upgrade.
        this.deleteButton.setVisibility(NumberManager.getInstance().getCurrentLine().isUpgradeNeeded() ? 0 : 8);
        itemView.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        this.detailsButton.setOnClickListener(this);
    }

    public final void setItem(CallRecord2 record) {
        this.itemRef = new WeakReference(record);
    }

    public final void setStatus(String status) {
        this.statusView.setText(status);
    }

    @Override
    public final void notifyMessage(String message) {
        this.statusView.setText(message);
    }

    @Override
    public final CallRecord2 getSession() {
        if (this.itemRef == null) {
            return null;
        }
        return (CallRecord2) this.itemRef.get();
    }
}
