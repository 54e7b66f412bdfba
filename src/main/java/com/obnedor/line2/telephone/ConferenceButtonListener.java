/*
 * Opens the conference screen when the in-call conference button is tapped.
 */
package com.obnedor.line2.telephone;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

final class ConferenceButtonListener implements View.OnClickListener {
    final InCallFragment fragment;

    ConferenceButtonListener(InCallFragment inCallFragment) {
        this.fragment = inCallFragment;
    }

    /**
     * Acts only when the active call exists, is at status 5 and is a conference.
     * ConferenceFragment gets that call's line under SoftphoneLine, replaces the activity content,
     * and goes on the back stack, so Back returns to the in-call screen.
     */
    public final void onClick(View v) {
        PhoneCall activeCall = CallManager.getInstance().getActiveCall();
        if (activeCall != null && activeCall.getStatus() == 5 && activeCall.isConference()) {
            Fragment conferenceFragment = new ConferenceFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("SoftphoneLine", activeCall.getLineId());
            conferenceFragment.setArguments(bundle);
            FragmentTransaction transaction = this.fragment.getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(android.R.id.content, conferenceFragment, "Conference");
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack("Conference");
            transaction.commit();
        }
    }
}
