/*
 * A callback holding a SignUpActivity: when the action reports completion, it calls
 * SignUpActivity.startIapProspect for that activity and does nothing else.
 */
package com.obnedor.line2.v4;

import app.database.ActionCallback;
import com.obnedor.line2.signup.SignUpActivity;

/**
 * Once the subscription app token is stored, starts the in-app purchase prospect request.
 */
public final class AuthToken implements ActionCallback {
    final SignUpActivity activity;

    public AuthToken(SignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete() {
        SignUpActivity.startIapProspect(this.activity);
    }
}
