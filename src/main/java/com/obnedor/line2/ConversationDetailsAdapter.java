/*
 * Backs the participant list of ConversationDetailsFragment, turning each ContactEntry into a
 * ConversationActionRow with title, avatar and info, message and call actions. setItems copies
 * entries into the adapter's own list, and getView reads that copy together with the fragment's
 * avatarDrawables and participants. All rows share one view type, so recycled views are cast back
 * to ConversationActionRow and rebound with fresh listeners.
 */
package com.obnedor.line2;

import android.database.DataSetObserver;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obnedor.line2.util.PhoneNumber;

import com.obnedor.line2.events.MicrophonePermissionDeniedEvent;
import com.obnedor.line2.events.MicrophonePermissionGrantedEvent;
import org.greenrobot.eventbus.Subscribe;
import app.ui.ContactAvatarDrawable;

import java.util.ArrayList;

final class ConversationDetailsAdapter extends BaseAdapter {
    final ConversationDetailsFragment fragment;
    /**
     * Owned list: setItems clears and refills it instead of keeping the caller's list.
     */
    private ArrayList<ContactEntry> items = new ArrayList();

    ConversationDetailsAdapter(ConversationDetailsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Does not notify observers itself; a null argument throws from addAll after clear has already
     * emptied the list.
     */
    public final void setItems(ArrayList<ContactEntry> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public final boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public final void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public final void unregisterDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final boolean isEmpty() {
        return this.items.isEmpty();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final int getItemViewType(int position) {
        return 1;
    }

    @Override
    public final int getViewTypeCount() {
        return 1;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final boolean isEnabled(int position) {
        return true;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ConversationActionRow actionRow;
        // A recycled view is expected to be a ConversationActionRow made by the else branch, since
        // only one view type exists.
        if (convertView != null) {
            actionRow = (ConversationActionRow) convertView;
        } else {
            ConversationDetailsFragment conversationDetailsFragment = this.fragment;
            actionRow = new ConversationActionRow(conversationDetailsFragment, conversationDetailsFragment.getActivity());
        }
        ContactEntry contact = (ContactEntry) this.items.get(position);
        actionRow.setTitle(contact.displayName);
        actionRow.setAvatar((ContactAvatarDrawable) this.fragment.avatarDrawables.get(contact.number));
        // With exactly one entry the info button is hidden; two or more entries show it on every
        // row.
        if (this.items.size() == 1) {
            actionRow.hideInfoButton();
        } else {
            actionRow.showInfoButton();
        }
        PhoneNumber number = contact.number;
        // Listeners capture this entry's number, so a recycled row never keeps the previous
        // entry's actions.
        actionRow.setInfoClickListener(new StartComposeClickListener(this, number));
        actionRow.setMessageClickListener(new DialogClickListener2(0, this, number));
        Uri photoUri = contact.photoUri;
        Uri uri;
        // The call action shows when the contact has a photo URI or the fragment's participant
        // count is not exactly one; for example, one participant without a photo hides it. With a
        // photo URI the click goes to ConversationPhotoClickListener, otherwise to
        // ConversationDetailsClickListener with the number.
        if (photoUri != null || this.fragment.participants.size() != 1) {
            uri = contact.photoUri;
            actionRow.setCallVisible(true);
            actionRow.setCallClickListener(uri == null ? new ConversationDetailsClickListener(this, number) : new ConversationPhotoClickListener(this, photoUri));
        } else {
            actionRow.setCallVisible(false);
        }
        return actionRow;
    }

    @Subscribe
    public void onMicrophonePermissionDenied(MicrophonePermissionDeniedEvent event) {
    }

    @Subscribe
    public void onMicrophonePermissionGrated(MicrophonePermissionGrantedEvent event) {
    }
}
