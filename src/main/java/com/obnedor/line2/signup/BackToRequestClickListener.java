/*
 * Click handler that returns the verification activity to its phone-number request screen by
 * setting its stored request view as the content again, reusing that same view object.
 */
package com.obnedor.line2.signup;

import android.view.View;

final class BackToRequestClickListener implements View.OnClickListener {
    final VerificationActivity activity;

    BackToRequestClickListener(VerificationActivity verificationActivity) {
        this.activity = verificationActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.setContentView(this.activity.requestView);
    }
}
