/*
 * One-shot one-second countdown that posts a NetworkChangedEvent when it finishes and then clears
 * its owner's delayTimer, so the receiver sees that no delay is pending.
 */
package app.push;

import android.os.CountDownTimer;

import com.obnedor.line2.Line2App;

import com.obnedor.line2.events.NetworkChangedEvent;

final class ConnectivityDelayTimer extends CountDownTimer {
    final NetworkStateReceiver owner;

    @Override
    public final void onTick(long l) {
    }

    @Override
    public final void onFinish() {
        Line2App.postEvent(new NetworkChangedEvent());
        owner.delayTimer = null;
    }

    public ConnectivityDelayTimer(NetworkStateReceiver networkstatereceiver) {
        super(1000L, 1000L);
        owner = networkstatereceiver;
    }
}
