/*
 * Handles a dialog click in a way fixed at construction by an action code and the owning activity.
 * With code 0 the owner is treated as an AccountRenewalActivity and its back navigation runs. Any
 * other code treats the owner as an ExternalIntentHandler, clears its old update session and kills
 * the app process.
 */
package com.obnedor.line2;

import android.app.Activity;

final class ExitDialogClickListener implements android.content.DialogInterface.OnClickListener {

    public final int action;
    final Activity owner;

    public ExitDialogClickListener(Activity activity, int i) {
        action = i;
        owner = activity;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialogInterface, int i) {
        // The owner is cast according to the code, so an activity of the wrong type for the code
        // throws ClassCastException.
        switch (action) {
            case 0:
                ((AccountRenewalActivity) owner).onBackPressed();
                break;
            default: {
                ExternalIntentHandler activity = (ExternalIntentHandler) owner;
                // This is cleared before killProcess, because nothing after that call runs in this
                // process.
                ExternalIntentHandler.clearOldUpdateSession(activity);
                android.os.Process.killProcess(android.os.Process.myPid());
                break;
            }
        }
    }
}
