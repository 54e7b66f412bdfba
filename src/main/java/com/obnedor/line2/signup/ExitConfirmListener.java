/*
 * Closes the exit prompt, then has the sign-up activity open the launch screen.
 */
package com.obnedor.line2.signup;

import android.content.DialogInterface;

/**
 * "Yes" of the exit prompt: leaves sign-up for the launch screen.
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener {
    final SignUpActivity activity;

    ExitConfirmListener(SignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.openLaunchScreen();
    }
}
