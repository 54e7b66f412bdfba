/*
 * Shows the phone-permission disclosure screen and then blocks the running thread on the
 * activity's permissionLock until another thread notifies it. useAltLauncher chooses which of the
 * activity's two launchers starts the screen.
 */
package com.obnedor.line2;

import android.content.Intent;

import app.database.IntentExtras;

import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.PrivacyPolicyPermissionDialogActivity;

final class PhonePermissionRequest implements Runnable {
    final Line2FragmentActivity activity;
     boolean useAltLauncher;

    @Override
    public final void run() {
        // The lock is held from launch through wait(), and wait() releases it atomically. A notify
        // made after launch by a thread holding the same lock therefore cannot be missed.
        synchronized (this.activity.permissionLock) {
            Intent intent = new Intent(this.activity, PrivacyPolicyPermissionDialogActivity.class);
            intent.putExtra(IntentExtras.EXTRA_TITLE, R.string.disclosure_title_phone);
            intent.putExtra(IntentExtras.EXTRA_MESSAGE, R.string.disclosure_content_phone);
            try {
                (this.useAltLauncher ? this.activity.altPermissionLauncher : this.activity.permissionLauncher).launch(intent);
            } catch (Exception e) {
                FileLogger.logWarning("while phone permission launch IllegalStateException handled");
                // If launch throws, the method returns without waiting.
                return;
            }

            // Block until the permission flow notifies the lock
            try {
                this.activity.permissionLock.wait();
            } catch (InterruptedException e) {
                FileLogger.logThrowable("Phone permission request interrupted...", e);
            }
        }
    }

    public PhonePermissionRequest(Line2FragmentActivity activity, boolean simulatePermission) {
        this.activity = activity;
        this.useAltLauncher = simulatePermission;
    }
}
