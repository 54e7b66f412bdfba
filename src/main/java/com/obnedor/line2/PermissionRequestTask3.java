/*
 * Runnable with two modes chosen by type. Type 0 reads the call-handling overview for the Account
 * in target, copies four server flags onto it, mirrors one into the call forwarding preference and
 * posts three update events. Any other type launches the camera-permission explanation dialog from
 * the Line2FragmentActivity in target. It then waits on the activity's permissionLock, so the
 * calling thread stays blocked until other code notifies that lock.
 */
package com.obnedor.line2;

import android.content.Intent;

import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.PrivacyPolicyPermissionDialogActivity;

import app.api.LaxResponse;
import app.database.AppPreferences;
import app.database.IntentExtras;
import com.obnedor.line2.events.AccountUpdatedEvent;
import com.obnedor.line2.events.AccountVerifiedEvent;
import com.obnedor.line2.events.DoNotDisturbEvent;

final class PermissionRequestTask3 implements Runnable {
    public int type;

    final Object target;

    /**
     * The one-argument constructor selects the dialog mode, type 1.
     */
    public PermissionRequestTask3(Line2FragmentActivity activity) {
        this(activity, 1);
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                LaxResponse response = ((Account) this.target).client.getCallHandlingOverview().send();
                // On failure the account's flags stay as they were and no events are posted. Each
                // flag is read with optBoolean, so a missing key becomes false. Keys land on
                // fields as written below, e.g. doNotDisturb sets forwardingEnabled and forwarding
                // sets callScreeningEnabled.
                if (response.isSuccess()) {
                    ((Account) this.target).ringerEnabled = response.getJson().optBoolean("ringSoftphone");
                    ((Account) this.target).forwardingEnabled = response.getJson().optBoolean("doNotDisturb");
                    ((Account) this.target).callScreeningEnabled = response.getJson().optBoolean("forwarding");
                    ((Account) this.target).smsEnabled = response.getJson().optBoolean("daytimeScreening");
                    // The call forwarding preference follows the server's forwarding value, held
                    // in callScreeningEnabled, only when cell-voice-only is off.
                    if (!AppPreferences.getInstance().getCellVoiceOnly()) {
                        AppPreferences.getInstance().setCallForwarding(((Account) this.target).callScreeningEnabled);
                    }
                    Line2App.postEvent(new AccountVerifiedEvent());
                    Line2App.postEvent(new AccountUpdatedEvent());
                    Line2App.postEvent(new DoNotDisturbEvent());
                    return;
                }
                return;
            default:
                // wait() requires holding this monitor, so both the launch and the wait sit inside
                // the synchronized block. The lock is released while waiting and taken back before
                // wait returns.
                synchronized (((Line2FragmentActivity) this.target).permissionLock) {
                    Intent intent = new Intent((Line2FragmentActivity) this.target, PrivacyPolicyPermissionDialogActivity.class);
                    intent.putExtra(IntentExtras.EXTRA_MESSAGE_RES, R.string.camera_permission_deny_text);
                    intent.putExtra(IntentExtras.EXTRA_CONFIRM_RES, R.string.camera_permission_deny_confirm);
                    // If launch throws, the wait is skipped and the task only logs a warning
                    // before returning.
                    try {
                        ((Line2FragmentActivity) this.target).permissionDialogLauncher.launch(intent);
                        // Block until the dialog result releases the lock
                        try {
                            ((Line2FragmentActivity) this.target).permissionLock.wait();
                        } catch (InterruptedException e) {
                            // An interrupt ends the wait early; it is logged and the task returns.
                            FileLogger.logThrowable("Camera permission request interrupted...", e);
                        }
                    } catch (Exception e2) {
                        FileLogger.logWarning("while camera permission  launch IllegalStateException handled");
                    }
                }
                return;
        }
    }

    public PermissionRequestTask3(Object target, int type) {
        this.type = type;
        this.target = target;
    }
}
