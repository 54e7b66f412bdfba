/*
 * Keeps an InCallFragment's screen in step with call events from the event bus. These cover audio
 * and hold state, call status, caller ID, conference participants, incoming calls, place-call
 * results and the proximity sensor. Handlers read CallManager and NumberManager state and write
 * into the fragment's fields and its InCallView, which may be null, so most handlers check it
 * first. When no call is left to show, handlers finish the activity and remove its task.
 */
package com.obnedor.line2.telephone;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.obnedor.line2.Account;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.util.CallAudioManager;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.PhoneNumber;
import com.obnedor.ui.CallerView;

import com.obnedor.line2.events.CallAudioEvent;
import com.obnedor.line2.events.CallStatusEvent;
import com.obnedor.line2.events.CallerIdUpdatedEvent;
import com.obnedor.line2.events.ConferenceCreatedEvent;
import com.obnedor.line2.events.ConferenceParticipantEnteredEvent;
import com.obnedor.line2.events.ConferenceParticipantLeftEvent;
import com.obnedor.line2.events.IncomingCallEvent;
import com.obnedor.line2.events.PlaceCallResultEvent;
import com.obnedor.line2.events.ProximitySensorEvent;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public final class InCallEventListener {
    final InCallFragment fragment;

    InCallEventListener(InCallFragment inCallFragment) {
        this.fragment = inCallFragment;
    }

    /**
     * Refreshes quality and controls from the event's call and the manager's active call. A held
     * event call shows a hold string in its timer slot, and otherwise its caller image. Then come
     * the active call's image, its account label and colour, and the button states. Hold and mute
     * are enabled only at status 5; transfer also needs a call that is not a conference.
     */
    @Subscribe
    public void onCallAudioChanged(CallAudioEvent callAudioEvent) {
        CallerView callerView;
        boolean transferEnabled = true;
        if (this.fragment.inCallView == null || (callerView = this.fragment.inCallView.getCallerView()) == null) {
            return;
        }
        this.fragment.inCallView.setCallQuality(callAudioEvent.call.getLastLevel());
        if (CallManager.getInstance().isHolding(callAudioEvent.call)) {
            callerView.setCallTimer(callAudioEvent.call.getLineId(), this.fragment.getResources().getString(2131820931));
        } else {
            callerView.showCallerImage(callAudioEvent.call.getLineId());
        }
        PhoneCall activeCall = CallManager.getInstance().getActiveCall();
        if (activeCall == null) {
            return;
        }
        callerView.showCallerImage(activeCall.getLineId());
        Account lineByNumber = NumberManager.getInstance().getLineByNumber(activeCall.getLabel());
        if (lineByNumber != null) {
            String accountLabel = lineByNumber.getDisplayName();
            // An account without a display name falls back to the formatted number from the call's
            // label.
            if (accountLabel == null || accountLabel.isEmpty()) {
                this.fragment.inCallView.setAccountLabel(PhoneNumber.formatNumber(activeCall.getLabel()));
            } else {
                this.fragment.inCallView.setAccountLabel(accountLabel);
            }
            if (lineByNumber.getLabelColor() != null) {
                // Color.parseColor throws IllegalArgumentException if hexColor is not a colour
                // string it accepts.
                this.fragment.inCallView.setAccountLabelColor(Color.parseColor(lineByNumber.getLabelColor().hexColor));
            }
        }
        this.fragment.inCallView.setConferenceButtonEnabled(activeCall.isConference());
        this.fragment.inCallView.setHoldButtonToggled(CallManager.getInstance().isHolding(activeCall));
        this.fragment.inCallView.setHoldButtonEnabled(activeCall.getStatus() == 5);
        this.fragment.inCallView.setMuteButtonToggled(CallManager.getInstance().isMuted(activeCall));
        this.fragment.inCallView.setMuteButtonEnabled(activeCall.getStatus() == 5);
        InCallView inCallView = this.fragment.inCallView;
        if (activeCall.isConference() || activeCall.getStatus() != 5) {
            transferEnabled = false;
        }
        inCallView.setTransferCallButtonEnabled(transferEnabled);
        this.fragment.refreshAudioControls();
    }

    /**
     * Rebuilds the screen after a call status change, and closes it when nothing is left to show.
     */
    @Subscribe
    public void onCallStatusChanged(CallStatusEvent callStatusEvent) {
        FileLogger.logWarning("InCallFragment.callStatusChanged line: " + callStatusEvent.call.getLineId() + ", status: " + callStatusEvent.status);
        CallManager instance = CallManager.getInstance();
        Map<Integer, PhoneCall> voipCalls = instance.getVoipCalls();
        // Status 9 offers the call rating and turns speakerphone off. With exactly one VoIP call
        // left, the display returns to a single caller. With none left and an active call that is
        // null or in mode 2, the activity finishes.
        if (callStatusEvent.status == 9) {
            CallManager.getInstance().checkShowCallRating(this.fragment.getActivity(), callStatusEvent.call);
            CallAudioManager audioHelper = NumberManager.getInstance().getAudioHelper();
            if (audioHelper != null && audioHelper.isSpeakerphoneOn()) {
                audioHelper.setSpeakerphoneOn(false);
            }
            if (voipCalls.size() == 1 && this.fragment.inCallView != null) {
                this.fragment.inCallView.getCallerView().setMultipleCallers(false);
                InCallFragment inCallFragment = this.fragment;
                inCallFragment.populateCallerDisplay(inCallFragment.inCallView.getCallerView(), CallManager.getInstance().getActiveCall());
            } else if (voipCalls.isEmpty() && (CallManager.getInstance().getActiveCall() == null || CallManager.getInstance().getActiveCall().getMode() == 2)) {
                this.fragment.getActivity().finishAndRemoveTask();
                this.fragment.getActivity().overridePendingTransition(0x10A0000, 0x10A0001);
            }
        }
        // While the manager waits for a conference, an empty VoIP map does not close the screen.
        // Otherwise the quick SMS dialog is dismissed and notification 3 is cancelled before
        // finishing.
        if (voipCalls.isEmpty() && !CallManager.getInstance().isWaitingForConference() && CallManager.getInstance().getActiveCall() == null) {
            if (this.fragment.quickSmsDialog != null) {
                this.fragment.quickSmsDialog.dismiss();
            }
            ((NotificationManager) this.fragment.getActivity().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(3);
            this.fragment.getActivity().finishAndRemoveTask();
            this.fragment.getActivity().overridePendingTransition(0x10A0000, 0x10A0001);
            return;
        }
        if (this.fragment.inCallView == null) {
            return;
        }
        // An event about the incoming call itself switches to the incoming-call display and stops
        // here. An event about another call still shows the incoming caller. Proximity sensing is
        // turned on only when no call is incoming.
        if (instance.getIncomingCall() != null && callStatusEvent.call == instance.getIncomingCall()) {
            this.fragment.showIncomingCall(instance.getIncomingCall());
            return;
        } else if (instance.getIncomingCall() != null) {
            InCallFragment inCallFragment = this.fragment;
            inCallFragment.populateCallerDisplay(inCallFragment.inCallView.getCallerView(), instance.getIncomingCall());
        } else {
            ((InCallActivity) this.fragment.getActivity()).setSensorListening(true);
        }
        if (callStatusEvent.status == 3 || callStatusEvent.status == 4) {
            InCallFragment inCallFragment = this.fragment;
            inCallFragment.populateCallerDisplay(inCallFragment.inCallView.getCallerView(), callStatusEvent.call);
        }
        // 8 is View.GONE, so the action bar comes back only while the black overlay is hidden.
        if (this.fragment.blackOverlay != null && this.fragment.blackOverlay.getVisibility() == 8) {
            ((AppCompatActivity) this.fragment.getActivity()).getSupportActionBar().show();
        }
        this.fragment.inCallView.showActiveCall();
        // Swapping is enabled, and New call hidden, only when exactly two VoIP calls exist.
        this.fragment.inCallView.setCallSwapEnabled(voipCalls.size() == 2);
        this.fragment.inCallView.setNewCallVisible(voipCalls.size() != 2);
        PhoneCall activeCall = instance.getActiveCall();
        if (activeCall == null) {
            return;
        }
        this.fragment.inCallView.setHoldButtonToggled(instance.isHolding(activeCall));
        this.fragment.inCallView.setMuteButtonToggled(instance.isMuted(activeCall));
        this.fragment.inCallView.setMergeCallsVisible(voipCalls.size() == 2);
        this.fragment.inCallView.setMergeCallsEnabled(CallManager.getInstance().canMergeCalls());
        // Only calls flagged by needsCallerDisplayUpdate are redrawn, rather than every call.
        for (PhoneCall phoneCall : voipCalls.values()) {
            if (phoneCall.needsCallerDisplayUpdate()) {
                InCallFragment inCallFragment = this.fragment;
                inCallFragment.populateCallerDisplay(inCallFragment.inCallView.getCallerView(), phoneCall);
            }
        }
        this.fragment.inCallView.getCallerView().showCallerImage(CallManager.getInstance().getActiveCall().getLineId());
        this.fragment.inCallView.setTransferCallButtonEnabled((activeCall.isConference() || activeCall.getStatus() != 5) ? false : true);
        this.fragment.inCallView.setHoldButtonEnabled(activeCall.getStatus() == 5);
        this.fragment.inCallView.setMuteButtonEnabled(activeCall.getStatus() == 5);
        // At status 5, the volume keys are routed to the softphone audio stream. Menu item 0 is
        // shown only when the active call's account has SMS enabled.
        if (callStatusEvent.status == 5) {
            this.fragment.getActivity().setVolumeControlStream(SoftphoneAudio.streamType);
            ((AppCompatActivity) this.fragment.getActivity()).getSupportActionBar().setDisplayOptions(7);
            if (this.fragment.optionsMenu != null) {
                MenuItem menuItem = this.fragment.optionsMenu.findItem(0);
                Account lineAccount = NumberManager.getInstance().getLineByNumber(CallManager.getInstance().getActiveCall().getLabel());
                if (menuItem != null && lineAccount != null && lineAccount.isSmsEnabled()) {
                    menuItem.setVisible(true);
                    menuItem.setEnabled(true);
                }
            }
        }
        this.fragment.updateCallControls();
    }

    @Subscribe
    public void onCallerIdUpdated(CallerIdUpdatedEvent event) {
        if (this.fragment.inCallView == null) {
            return;
        }
        this.fragment.populateCallerDisplay(this.fragment.inCallView.getCallerView(), event.call);
    }

    @Subscribe
    public void onConferenceCreated(ConferenceCreatedEvent event) {
        // Replaces any previous participant list with an empty one for the new conference.
        this.fragment.conferenceParticipants = new ArrayList<>();
    }

    @Subscribe
    public void onConferenceParticipantEntered(ConferenceParticipantEnteredEvent conferenceParticipantEnteredEvent) {
        // Adds a participant once, matched by getId. When the list is empty, the manager first
        // refreshes participants for a conference VoIP call; the last one found wins if several
        // calls are conferences.
        if (conferenceParticipantEnteredEvent.participant != null) {
            if (this.fragment.conferenceParticipants.isEmpty()) {
                PhoneCall phoneCall = null;
                for (PhoneCall voipCall : CallManager.getInstance().getVoipCalls().values()) {
                    if (voipCall.isConference()) {
                        phoneCall = voipCall;
                    }
                }
                if (phoneCall != null) {
                    CallManager.getInstance().updateConferenceParticipants(phoneCall);
                }
            }
            Iterator<Participant> it2 = this.fragment.conferenceParticipants.iterator();
            while (it2.hasNext()) {
                if (it2.next().getId().equals(conferenceParticipantEnteredEvent.participant.getId())) {
                    return;
                }
            }
            this.fragment.conferenceParticipants.add(conferenceParticipantEnteredEvent.participant);
        }
    }

    @Subscribe
    public void onConferenceParticipantLeft(ConferenceParticipantLeftEvent conferenceParticipantLeftEvent) {
        Participant participant;
        // Removes the first listed participant whose id matches; a null list or no match leaves
        // the list unchanged.
        if (conferenceParticipantLeftEvent.participant != null) {
            if (this.fragment.conferenceParticipants == null) {
                return;
            }
            Iterator<Participant> it2 = this.fragment.conferenceParticipants.iterator();
            while (true) {
                if (it2.hasNext()) {
                    participant = it2.next();
                    if (participant.getId().equals(conferenceParticipantLeftEvent.participant.getId())) {
                        break;
                    }
                } else {
                    return;
                }
            }
            this.fragment.conferenceParticipants.remove(participant);
        }
    }

    @Subscribe
    public void onIncomingCall(IncomingCallEvent incomingCallEvent) {
        // An incoming call dismisses any confirmation dialog that is showing.
        if (this.fragment.confirmDialog != null && this.fragment.confirmDialog.isShowing()) {
            this.fragment.confirmDialog.dismiss();
        }
    }

    @Subscribe
    public void onPlaceCallResult(PlaceCallResultEvent event) {
        // A place-call result other than 1 closes the screen only when no VoIP call is up.
        if (event.result != 1 && CallManager.getInstance().getVoipCalls().isEmpty()) {
            this.fragment.getActivity().finishAndRemoveTask();
            this.fragment.getActivity().overridePendingTransition(0x10A0000, 0x10A0001);
        }
    }

    @Subscribe
    public void onProximitySensorValueChanged(ProximitySensorEvent event) {
        // Ignored while speakerphone is on or the overlay or view is missing. Pending overlay
        // callbacks are cleared first. A near reading then posts speakerToggleRunnable after 500
        // ms, and a far reading posts overlayTimeoutRunnable after 100 ms.
        if (this.fragment.blackOverlay != null && this.fragment.inCallView != null && !this.fragment.speakerphoneOn) {
            if (event.near) {
                this.fragment.clearOverlayCallbacks();
                this.fragment.blackOverlay.postDelayed(this.fragment.speakerToggleRunnable, 500);
                return;
            }
            this.fragment.clearOverlayCallbacks();
            this.fragment.blackOverlay.postDelayed(this.fragment.overlayTimeoutRunnable, 100);
        }
    }
}
