/*
 * Transfers only when there is an active call and CallManager accepts the typed number for this
 * fragment's activity; the number goes out in E.164 form, and the transfer dialpad is toggled
 * afterwards.
 */
package com.obnedor.line2.telephone;

import android.view.View;

import com.obnedor.line2.util.PhoneNumber;

/**
 * Call button of the transfer dialpad: transfers the active call to the number typed there.
 */
final class TransferClickListener implements View.OnClickListener {
    final InCallFragment fragment;

    TransferClickListener(InCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        PhoneCall activeCall = CallManager.getInstance().getActiveCall();
        // With no active call or a rejected number the tap ends here, and the dialpad is not
        // toggled.
        if (activeCall == null || !CallManager.getInstance().validateNumberForCall(fragment.transferNumber, fragment.getActivity())) {
            return;
        }
        CallManager.getInstance().transferCall(activeCall, new PhoneNumber(fragment.transferNumber).getE164Number());
        fragment.toggleTransferDialpad();
    }
}
