/*
 * Click handler for the current incoming call. It stores the call as the fragment's SMS target,
 * sets its status to 8 and reports that to CallSoundManager, then shows a QuickSmsDialogFragment
 * aimed at the in-call fragment.
 */
package com.obnedor.line2.telephone;

import android.view.View;

import com.obnedor.line2.CallSoundManager;

import com.obnedor.line2.events.CallStatusEvent;

final class QuickSmsButtonListener implements View.OnClickListener {
    final InCallFragment fragment;

    QuickSmsButtonListener(final InCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        final PhoneCall call = CallManager.getInstance().getIncomingCall();

        // No incoming call means no dialog and no status change.
        if (call == null) {
            return;
        }

        fragment.smsTargetCall = call;
        fragment.smsTargetCall.setStatus(8);
        CallSoundManager.getInstance().callStatusChanged(new CallStatusEvent(fragment.smsTargetCall));
        fragment.quickSmsDialog = new QuickSmsDialogFragment();
        // QuickSmsClickListener sends the chosen text back through getTargetFragment cast to
        // QuickSmsCallback, so InCallFragment must implement it.
        fragment.quickSmsDialog.setTargetFragment(fragment, 1);
        fragment.quickSmsDialog.show(fragment.requireActivity().getSupportFragmentManager(), "quickSmsDialogFragment");
    }
}
