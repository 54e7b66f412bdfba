/*
 * Handles phone-state broadcasts. On Android 12 and later, it keeps one CallStateCallback
 * registered with TelephonyManager from a ringing state until the next idle state; other actions
 * and older versions are ignored.
 */
package com.obnedor.line2.telephone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

import app.support.CallStateChecker;
import com.obnedor.line2.Line2App;

public class PhoneStateReceiver extends BroadcastReceiver {

    /**
     * Static, so it is shared by every instance of this receiver; null whenever no callback
     * registered here is still active.
     */
    private static CallStateCallback callStateCallback = null;

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String extra;

        if (action == null || !action.equals("android.intent.action.PHONE_STATE")) {
            return;
        }

        // registerTelephonyCallback exists only from API level 31, so this branch is skipped on
        // older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            TelephonyManager telephonyManager = (TelephonyManager) Line2App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            extra = intent.getStringExtra("state");
            // Registers only when CallStateChecker asks for ringing to be tracked and no callback
            // exists yet. A repeated ringing broadcast or an off-hook state changes nothing, and
            // callbacks run on the app's main executor.
            if (CallStateChecker.shouldTrackRinging() && extra != null && extra.equals(TelephonyManager.EXTRA_STATE_RINGING)
                    && PhoneStateReceiver.callStateCallback == null) {
                PhoneStateReceiver.callStateCallback = new CallStateCallback();
                telephonyManager.registerTelephonyCallback(Line2App.getInstance().getMainExecutor(), PhoneStateReceiver.callStateCallback);
            } else if (extra != null && extra.equals(TelephonyManager.EXTRA_STATE_IDLE) && PhoneStateReceiver.callStateCallback != null) {
                telephonyManager.unregisterTelephonyCallback(PhoneStateReceiver.callStateCallback);
                PhoneStateReceiver.callStateCallback = null;
            }
        }
    }
}
