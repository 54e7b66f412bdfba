/*
 * Refreshes the per-line call timers on the in-call screen once a second while the fragment's view
 * exists.
 */
package com.obnedor.line2.telephone;

import android.os.SystemClock;
import android.text.format.DateUtils;

import com.obnedor.line2.Line2App;

import java.util.Map;

final class CallTimerUpdater implements Runnable {
    final InCallFragment fragment;

    CallTimerUpdater(InCallFragment inCallFragment) {
        this.fragment = inCallFragment;
    }

    /**
     * Held calls show a fixed string resource in place of a time, and calls with connect time 0
     * are skipped. Other calls show whole seconds since connect: 125000 ms now minus 50000 ms
     * gives 75 s, shown as 01:15. A null view returns before rescheduling, so no further update is
     * queued from here.
     */
    public final void run() {
        if (this.fragment.inCallView == null) {
            return;
        }
        Map<Integer, PhoneCall> voipCalls = CallManager.getInstance().getVoipCalls();
        for (Integer line : voipCalls.keySet()) {
            PhoneCall phoneCall = voipCalls.get(line);
            if (phoneCall.getConnectTime() == 0 || CallManager.getInstance().isHolding(phoneCall)) {
                if (CallManager.getInstance().isHolding(phoneCall)) {
                    this.fragment.inCallView.getCallerView().setCallTimer(phoneCall.getLineId(), 2131820931);
                }
            } else {
                this.fragment.inCallView.getCallerView().setCallTimer(phoneCall.getLineId(), DateUtils.formatElapsedTime((SystemClock.elapsedRealtime() - phoneCall.getConnectTime()) / 1000));
            }
        }
        Line2App.postToMainDelayed(this.fragment.periodicUpdate, 1000);
    }
}
