/*
 * Broadcast receiver that places a return call for a missed call once an AuthenticationStatusEvent
 * with status 1 arrives. onReceive registers it on the event bus, cancels the notification, stores
 * the caller number and call id from the intent, and posts a task to the main thread.
 * returnMissedCall then dials, opens InCallActivity and marks the notification as seen. Any other
 * status, and returnMissedCall itself, unregisters the receiver, so each status event ends the
 * wait.
 */
package com.obnedor.line2;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.telephone.InCallActivity;
import com.obnedor.line2.util.PhoneNumber;

import app.database.AppPreferences;
import com.obnedor.line2.events.AuthenticationStatusEvent;
import org.greenrobot.eventbus.Subscribe;

public class MissCallNotificationController extends BroadcastReceiver {
    /**
     * Tracks event bus registration, so each broadcast registers at most once and each status
     * event unregisters at most once.
     */
    private boolean registered = false;

    String pendingCallNumber = null;
    /**
     * -1 means no pending call; onReceive reads ID with default 0, so a broadcast without ID still
     * passes the check in returnMissedCall.
     */
    long pendingCallId = -1;

    final void returnMissedCall() {
        if (pendingCallNumber != null && pendingCallId != -1) {
            PhoneNumber number = new PhoneNumber(pendingCallNumber);
            CallManager.getInstance().placeCall(number);
            final Intent intent = new Intent(Line2App.getInstance(), InCallActivity.class);
            // NEW_TASK is needed because the activity is started from the application context, not
            // from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Line2App.getInstance().startActivity(intent);
            final AppPreferences prefs = AppPreferences.getInstance();
            final long callId = pendingCallId;
            // The key is the prefix plus the call id; for example, id 42 gives
            // MISSED_CALL_NOTIFICATION_SEEN.42.
            prefs.saveBoolean(new StringBuilder("MISSED_CALL_NOTIFICATION_SEEN.").append(String.valueOf(callId)).toString(), true);
        }

        if (registered) {
            Line2App.unregisterEvent(this);
            registered = false;
        }
    }

    @Subscribe
    public void onAuthenticationStatusChanged(final AuthenticationStatusEvent event) {
        if (event.status == 1) {
            returnMissedCall();
        } else {
            if (registered) {
                Line2App.unregisterEvent(this);
                registered = false;
            }
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!registered) {
            Line2App.registerEvent(this);
            registered = true;
        }

        String number = intent.getStringExtra("extra_account_number");
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels by tag (the account number) and id 6, which must match the values the
        // notification was posted with.
        nm.cancel(number, 6);

        pendingCallNumber = intent.getStringExtra("GETFROM");
        pendingCallId = intent.getLongExtra("ID", 0);

        Line2App.postToMain(new AttachmentImageTask(1, this, number));
    }
}
