/*
 * Click handler for a participant view: it takes the Participant stored as the view's tag and
 * passes it to the fragment's drop method.
 */
package com.obnedor.line2.telephone;

import android.view.View;

final class ParticipantClickListener implements View.OnClickListener {
    final ConferenceFragment fragment;

    ParticipantClickListener(ConferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The view's tag must hold a Participant, or the cast throws ClassCastException.
        ConferenceFragment.dropParticipant(fragment, (Participant) view.getTag());
    }
}
