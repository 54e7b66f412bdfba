/*
 * Closes the no-network dialog, then requests the provisioning status again.
 */
package com.obnedor.line2.signup;

import android.content.DialogInterface;

/**
 * Retry of the no-network dialog: asks for the provisioning status again.
 */
final class RetryClickListener implements DialogInterface.OnClickListener {
    final SignUpActivity activity;

    RetryClickListener(SignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.requestIapProvisionStatus();
    }
}
