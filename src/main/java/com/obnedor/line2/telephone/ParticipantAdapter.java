/*
 * Adapter behind the conference list, keeping participants in the order they arrived. The fragment
 * adds and removes entries from bus events, both keyed by id. getView draws each entry through a
 * recycled ParticipantRowView, naming it from contacts, a formatted number or a blocked label, and
 * shows the drop control by moderator status and dropped state.
 */
package com.obnedor.line2.telephone;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obnedor.line2.R;
import com.obnedor.line2.util.PhoneNumber;

import java.util.ArrayList;

import app.database.ContactResolver;

final class ParticipantAdapter extends BaseAdapter {
    private ArrayList<Participant> participants = new ArrayList<>();
    final ConferenceFragment fragment;

    ParticipantAdapter(final ConferenceFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * Ignores a participant whose id is already listed, so a repeated enter event adds no second
     * row; the list is redrawn only for a real addition.
     */
    public final void addParticipant(final Participant p) {
        for (Participant item : participants) {
            if (item.getId().equals(p.getId())) {
                return;
            }
        }
        participants.add(p);
        notifyDataSetChanged();
    }

    public final void removeParticipant(final String id) {
        if (participants == null) {
            return;
        }
        final int count = participants.size();
        for (int i = 0; i < count; i++) {
            if (participants.get(i).getId().equals(id)) {
                participants.remove(i);
                notifyDataSetChanged();
                // Stops at the first match; going on would index past the shortened list with the
                // old count.
                break;
            }
        }
    }

    @Override
    public final int getCount() {
        return participants == null ? 0 : participants.size();
    }

    @Override
    public final Object getItem(int position) {
        return participants.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids must be decimal strings: "42" gives 42, while a non-numeric id throws
        // NumberFormatException. The stable ids reported below rely on this.
        return Long.valueOf(participants.get(position).getId());
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        final ParticipantRowView view;
        if (convertView == null) {
            view = new ParticipantRowView(fragment.getActivity());
        } else {
            view = (ParticipantRowView) convertView;
        }
        final Participant participant = participants.get(position);
        final String address = participant.getAddress();
        String nameOrNumber = ContactResolver.getInstance().getNameForNumber(address);
        // Contact name first; otherwise the formatted number; for a null or empty address, the
        // blocked label.
        if (nameOrNumber != null && !nameOrNumber.isEmpty()) {
            view.setName(nameOrNumber);
        } else {
            nameOrNumber = address != null && !address.isEmpty() ? PhoneNumber.formatNumber(address)
                    : fragment.getResources().getString(R.string.blocked);
            view.setName(nameOrNumber);
        }
        // Hidden with GONE for non-moderators; for moderators it is INVISIBLE once the participant
        // is dropped, so the row keeps its width, and VISIBLE otherwise.
        view.getActionView().setVisibility(!CallManager.getInstance().isModerator() ? View.GONE
                : participant.isDropped() ? View.INVISIBLE : View.VISIBLE);
        view.getActionView().setOnClickListener(fragment.dropClickListener);
        // The tag lets the shared dropClickListener find this row's participant.
        view.getActionView().setTag(participant);
        // Runs last; when it changes the row's loading state it sets the action view's visibility
        // itself, replacing the value set above.
        view.setLoading(participant.isDropped());

        return view;
    }
}
