/*
 * Runs one of two actions chosen by mode. Mode 0 deletes a digit on a DialerFragment owner; any
 * other mode shows a camera and storage permission explanation screen for a Line2FragmentActivity
 * owner. The owner is held as Object and cast per mode, so an owner of the wrong type for its mode
 * fails with a ClassCastException.
 */
package com.obnedor.line2;

import android.content.Intent;

import app.database.IntentExtras;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.PrivacyPolicyPermissionDialogActivity;

final class PermissionRequestTask2 implements Runnable {
    public int mode;
    final Object owner;

    /**
     * The single-argument form uses mode 1, the permission request.
     */
    public PermissionRequestTask2(Line2FragmentActivity owner)
    {
        this(owner, 1);
    }

    public final void run()
    {
        switch(mode) {
            case 0:
                ((DialerFragment) owner).deleteDigit();
                break;

            default:
                // Holding this monitor is required for the wait call below; wait releases it while
                // blocked, and the thread resumes only after another holder of the lock notifies
                // it.
                synchronized (((Line2FragmentActivity) (owner)).permissionLock)
                {
                    final Intent cameraStorageIntent = new Intent(((Line2FragmentActivity) (owner)),
                            PrivacyPolicyPermissionDialogActivity.class);
                    cameraStorageIntent.putExtra(IntentExtras.TITLE_RES, R.string.title_camera_storage_permission);
                    cameraStorageIntent.putExtra(IntentExtras.MESSAGE_RES, R.string.message_camera_storage_permission);
                    try {
                        ((Line2FragmentActivity) (owner)).launcher.launch(cameraStorageIntent);
                        // Block until the permission dialog result releases the lock
                        try {
                            ((Line2FragmentActivity) (owner)).permissionLock.wait();
                        } catch (InterruptedException e) {
                            // An interrupt ends the wait early; it is logged and run returns.
                            FileLogger.logThrowable("Camera Storage permission request interrupted...",e);
                        }
                    }catch (Exception e){
                        // A failed launch is logged as a warning, and the task returns without
                        // waiting.
                        FileLogger.logWarning("while camera & storage permission launch IllegalStateException handled");
                    }
                }
                break;

        }
    }




    public PermissionRequestTask2(Object owner, int mode)
    {
        this.mode = mode;
        this.owner = owner;
    }
}
