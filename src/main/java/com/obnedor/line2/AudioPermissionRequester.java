/*
 * Runs one of two jobs chosen by mode. Mode 0 takes an Account target, fetches the do-not-disturb
 * setting, stores its enabled flag on the account and posts two events when the request succeeds.
 * The one-argument constructor sets mode 1, which takes the default branch: it launches the
 * audio-permission dialog activity through the activity's launcher and then waits on the
 * activity's permissionLock. Because that wait holds the running thread, the default branch only
 * returns once another thread notifies the same lock, the thread is interrupted, or the launch
 * throws.
 */
package com.obnedor.line2;

import android.content.Intent;

import app.api.LaxResponse;
import app.database.FeatureState;
import app.database.IntentExtras;
import com.obnedor.line2.events.AccountVerifiedEvent;
import com.obnedor.line2.events.DoNotDisturbEvent;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.PrivacyPolicyPermissionDialogActivity;

import org.json.JSONObject;

final class AudioPermissionRequester implements Runnable {
    final Object target;
    public int mode;

    public AudioPermissionRequester(Line2FragmentActivity line2FragmentActivity) {
        this(line2FragmentActivity, 1);
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                JSONObject json;
                LaxResponse apiResponse = ((Account) this.target).client.getDoNotDisturb().send();
                // A failed request leaves forwardingEnabled untouched and posts no events.
                if (!apiResponse.isSuccess()) return;
                json = apiResponse.getJson();
                String state = "disabled";
                // The assignment inside the condition stores the response's enabled flag on the
                // account, false when the key is missing, and picks the state string from that
                // flag.
                if (((Account) this.target).forwardingEnabled = json.optBoolean("enabled")) {
                    state = "enabled";
                }
                // Looks up the status matching the state; the result is not used.
                int[] statuses = {1, 2, 3};
                int count = statuses.length;
                int index = 0;
                while (index < count && FeatureState.values()[statuses[index] - 1].apiValue.compareToIgnoreCase(state) != 0) {
                    ++index;
                }
                Line2App.postEvent(new DoNotDisturbEvent());
                Line2App.postEvent(new AccountVerifiedEvent());
                return;
            }
            default: {
                Object lock = ((Line2FragmentActivity) this.target).permissionLock;
                // wait() needs this monitor held, and it releases the monitor while waiting so
                // that another thread can synchronize on the same lock to notify.
                synchronized (lock) {
                    Intent intent = new Intent((Line2FragmentActivity) this.target, PrivacyPolicyPermissionDialogActivity.class);
                    intent.putExtra(IntentExtras.EXTRA_TITLE_RES, 2131821365);
                    intent.putExtra(IntentExtras.EXTRA_MESSAGE_RES, 2131821366);
                    try {
                        ((Line2FragmentActivity) this.target).audioPermissionLauncher.launch(intent);
                        // Blocks this thread until the lock is notified.
                        try {
                            ((Line2FragmentActivity) this.target).permissionLock.wait();
                            return;
                        }
                        catch (InterruptedException interruptedException) {
                            FileLogger.logThrowable("Record audio permission request interrupted...", interruptedException);
                            return;
                        }
                    }
                    catch (Exception exception) {
                        // If the launch throws, only a warning is logged and the thread returns
                        // without waiting.
                        FileLogger.logWarning("while record audio permission launch IllegalStateException handled");
                        return;
                    }
                }
            }
        }
    }

    public AudioPermissionRequester(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }
}
