/*
 * Closes the exit prompt and stays on the current sign-up step.
 */
package com.obnedor.line2.signup;

import android.content.DialogInterface;

/**
 * "Cancel" of the exit prompt: stays in sign-up.
 */
final class ExitCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
