/*
 * Blocks its calling thread until the storage permission rationale flow ends. While holding the
 * activity's storagePermissionLock, it launches PrivacyPolicyPermissionDialogActivity with the
 * rationale title and message, then waits on that same lock. Other code must notify the lock
 * before this thread continues; an interrupt is logged and also ends the wait.
 */
package com.obnedor.line2;

import android.content.Intent;

import app.database.IntentExtras;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.PrivacyPolicyPermissionDialogActivity;

final class PermissionRequestTask implements Runnable {

    final Line2FragmentActivity activity;


    public final void run() {

        /*
         * Here's where we wait for user to deal with the dialog...
         */
        synchronized (activity.storagePermissionLock) {
            Intent intent = new Intent(activity, PrivacyPolicyPermissionDialogActivity.class);
            intent.putExtra(IntentExtras.TITLE_RES, R.string.grant_access_storage_rationale_title);
            intent.putExtra(IntentExtras.MESSAGE_RES, R.string.grant_access_storage_rationale_message);
            try {
                activity.permissionDialogLauncher.launch(intent);

                try {
                    // wait releases the monitor while blocked, so the notifying code can enter its
                    // own synchronized block on the same object.
                    activity.storagePermissionLock.wait();
                } catch (InterruptedException interrupted) {
                    FileLogger.logThrowable("Storage permission request interrupted...", interrupted);
                }

            } catch (Exception e) {
                // If the launch throws, the wait is skipped, and the task logs a warning and
                // returns.
                FileLogger.logWarning("while external storage permission launch IllegalStateException handled");
            }
        }
    }

    PermissionRequestTask(Line2FragmentActivity activity) {
        this.activity = activity;
    }
}
