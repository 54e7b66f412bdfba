package com.obnedor.line2.signup;

import app.database.ActionCallback;

import com.obnedor.line2.v4.AuthToken;

/**
 * Once the sign-up password is stored, reads the subscription app token from the page; target
 * must be a SignUpActivity, or the cast throws.
 */
public final class PendoSignUpCallback implements ActionCallback {
    public final Object target;

    public PendoSignUpCallback(Object obj) {
        this.target = obj;
    }

    @Override
    public final void onComplete() {
        SignUpActivity activity = (SignUpActivity) this.target;
        activity.webViewFragment.readSubscriptionAuth(new AuthToken(activity));
    }
}
