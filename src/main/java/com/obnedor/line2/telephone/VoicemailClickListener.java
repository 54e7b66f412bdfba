/*
 * Click listener that sends the current incoming call to voicemail through CallManager and shows a
 * short toast; with no incoming call, a click does nothing.
 */
package com.obnedor.line2.telephone;

import android.view.View;
import android.widget.Toast;

final class VoicemailClickListener implements View.OnClickListener {
    final InCallFragment fragment;

    VoicemailClickListener(InCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        PhoneCall incomingCall = CallManager.getInstance().getIncomingCall();
        if (incomingCall != null) {
            CallManager.getInstance().sendCallToVoicemail(incomingCall);
            Toast.makeText(fragment.getActivity(), 2131821422, Toast.LENGTH_SHORT).show();
        }
    }
}
