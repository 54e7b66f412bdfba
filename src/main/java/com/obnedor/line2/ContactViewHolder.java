/*
 * Binds one voicemail row. The constructor finds the row's views, gives its three icons themed
 * drawables and sends taps on the row and on each icon to onClick. onClick maps the tapped view's
 * id to an action on the shared VoicemailListAdapter. It updates the adapter's selectedPosition so
 * that only one row is expanded at a time. setSelectedStyle switches the row between a highlighted
 * look and a normal look.
 */
package com.obnedor.line2;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.Voicemail;
import app.theme.ThemeManager;
import app.ui.AppStyles;

public final class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final VoicemailListAdapter adapter;
    ImageView avatarView;
    private ImageView actionButton;
    private ImageView deleteButton;
    TextView detailView;
    TextView nameView;
     ImageView playButton;
    TextView timeView;
    private RelativeLayout container;

    public ContactViewHolder(VoicemailListAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        // The id 961 is the value onClick matches to tell a tap on the whole row from a tap on one
        // of the icons.
        view.setId(961);

        container = (RelativeLayout)view;
        avatarView = (ImageView)view.findViewById(R.id.contact_avatar);
        playButton = (ImageView)view.findViewById(R.id.quick_play_icon);
        deleteButton = (ImageView)view.findViewById(R.id.quick_delete_icon);
        actionButton = (ImageView)view.findViewById(R.id.quick_action_icon);
        nameView = (TextView)view.findViewById(R.id.contact_name_view);
        timeView = (TextView)view.findViewById(R.id.voicemail_time_view);
        detailView = (TextView)view.findViewById(R.id.voicemail_detail_view);
        playButton.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.ic_play));
        deleteButton.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.ic_delete));
        actionButton.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.ic_more));

        // The play icon is shown only when the current line's isUpgradeNeeded returns true.
        // Otherwise it is GONE and takes no layout space.
        if ( NumberManager.getInstance().getCurrentLine().isUpgradeNeeded()) {
            playButton.setVisibility(View.VISIBLE);
        } else {
           playButton.setVisibility(View.GONE);
        }
        view.setOnClickListener(this);
        playButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
     }

    public final void setSelectedStyle(boolean isActive) {
        // An active row gets a white background with bold black name and detail text. An inactive
        // row goes back to the app background, dark and gray text and the default typeface.
        if (isActive) {
            container.setBackgroundColor(Color.WHITE);
            nameView.setTextColor(Color.BLACK);
            nameView.setTypeface(AppStyles.getBoldTypeface());
            detailView.setTextColor(Color.BLACK);
            detailView.setTypeface(AppStyles.getBoldTypeface());
        } else {
            container.setBackgroundColor(AppStyles.backgroundColor);
            nameView.setTextColor(AppStyles.darkTextColor);
            nameView.setTypeface(AppStyles.getDefaultTypeface());
            detailView.setTextColor(AppStyles.grayTextColor);
            detailView.setTypeface(AppStyles.getDefaultTypeface());
        }
    }

    @Override
    public final void onClick(View view) {
        // The position is read when the tap happens rather than stored at bind time, so it follows
        // rows that moved after binding. When no voicemail is found for that position, the tap is
        // ignored.
        int position = getAdapterPosition();
        Voicemail voicemail = this.adapter.getVoicemailAt(position);
        if (voicemail != null) {
            switch (view.getId()) {
                case 961:
                    // Collapse the previously expanded row before expanding this one
                    if (this.adapter.selectedPosition != -1) {
                        // Tapping the row that is already selected also goes through this path.
                        // The same voicemail is set to status 2 and then to 4, and its player is
                        // released, so the row stays selected.
                        Voicemail previousSelected = this.adapter.getVoicemailAt(this.adapter.selectedPosition);
                        this.adapter.releasePlayer();
                        previousSelected.setStatus(2);
                        this.adapter.notifyItemChanged(this.adapter.selectedPosition);
                    }
                    voicemail.setStatus(4);
                    this.adapter.notifyItemChanged(position);
                    // The position is recorded so the next row tap can reset this row. A value of
                    // -1 means no row is selected.
                    this.adapter.selectedPosition = position;
                    break;
                case R.id.quick_action_icon:
                    VoicemailListAdapter.openPlayer(this.adapter, voicemail);
                    break;
                case R.id.quick_delete_icon:
                    ((VoicemailFragment) this.adapter.fragment).deleteVoicemail(voicemail);
                    break;
                case R.id.quick_play_icon:
                    VoicemailListAdapter.startPlayback(this.adapter, voicemail);
                    break;
            }
        }
    }
}
