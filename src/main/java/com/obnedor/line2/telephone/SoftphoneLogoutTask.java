package com.obnedor.line2.telephone;

import com.obnedor.line2.NumberManager;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.Account;
import com.obnedor.line2.util.FileLogger;

import com.obnedor.line2.events.ConnectionEstablishedEvent;

import java.util.Iterator;

/**
 * Logs the softphone out for one SIP user, or for all users when the user is null, but only when
 * no incoming, active or tracked softphone call has that user's label. After logout it clears the
 * account's flags, posts a connection event, then logs the pending call details on the current
 * line and drops them. With a null user no label can match, so logoutAll runs even while calls
 * exist.
 */
final class SoftphoneLogoutTask implements Runnable {

    final CallManager callManager;
    private String sipUser;

    public SoftphoneLogoutTask(CallManager callManager, String str) {
        this.callManager = callManager;
        this.sipUser = str;
    }

    @Override
    public final void run() {
        boolean isCallingFromSipUser = false;
        if (sipUser != null) {
            // Scans every tracked softphone call; a matching label means the user still has a
            // call.
            Iterator it = callManager.mSoftphoneCalls.values().iterator();
            while (it.hasNext()) {
                if (((PhoneCall) it.next()).getLabel().equals(sipUser)) {
                    isCallingFromSipUser = true;
                }
            }
        }

        // Any incoming, active or tracked call that carries this label skips the whole logout.
        if ((callManager.mIncomingCall == null || !callManager.mIncomingCall.getLabel().equals(this.sipUser)) && (callManager.mActiveCall == null || !callManager.mActiveCall.getLabel().equals(this.sipUser)) && (callManager.mSoftphoneCalls.isEmpty() || !isCallingFromSipUser)) {
            FileLogger.logWarning("CallManager.logoutSoftphone- softphoneLogoutRunnable");

            Account mAccount = NumberManager.getInstance().getLineByNumber(sipUser);

            if (mAccount != null) {
                mAccount.softphoneLoggedIn = false;
                mAccount.active = false;
            }

            if (sipUser != null) {
                callManager.softphone.logout(sipUser);
            } else {
                callManager.softphone.logoutAll();
            }

            FileLogger.logWarning("Softphone logged out!");

            Line2App.postEvent(new ConnectionEstablishedEvent());

            if (callManager.callData != null) {
                // Logged once on the current line, then cleared so a later logout does not log it
                // again.
                NumberManager.getInstance().getCurrentLine().logCall(callManager.callData);
                callManager.callData = null;
            }
        }
    }
}
