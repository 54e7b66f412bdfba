/*
 * Closes the dialog and asks the activity to request the provisioning status again, whatever the
 * stored flag holds.
 */
package com.obnedor.line2.signup;

import android.content.DialogInterface;

/**
 * Button of a provisioning-status error: asks for the status again (offline, that shows the retry
 * dialog).
 */
final class ErrorRetryListener implements DialogInterface.OnClickListener {
    final SignUpActivity activity;
    final boolean online;

    ErrorRetryListener(SignUpActivity activity, boolean online) {
        this.activity = activity;
        this.online = online;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.requestIapProvisionStatus();
    }
}
