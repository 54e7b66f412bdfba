/*
 * Closes the error dialog and then has the sign-up activity open the launch screen.
 */
package com.obnedor.line2.signup;

import android.content.DialogInterface;

/**
 * Button of a sign-up error the funnel can't go on from (a receipt already used or invalid):
 * leaves sign-up for the launch screen.
 */
final class ErrorDismissListener implements DialogInterface.OnClickListener {
    final SignUpActivity activity;

    ErrorDismissListener(SignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.openLaunchScreen();
    }
}
