package com.obnedor.line2.signup;

import app.database.ActionCallback;

import sdk.pendo.io.actions.PendoCommand;
import sdk.pendo.io.actions.VisualGuideBase;

import v4.AuthToken;

/**
 * Bridges two callback interfaces; target must be a VisualGuideBase for accept and a
 * SignUpActivity for onAction, or the cast throws.
 */
public final class PendoSignUpCallback implements ActionCallback, sdk.pendo.io.o5.e {
    public final Object target;

    public PendoSignUpCallback(Object obj) {
        this.target = obj;
    }

    @Override
    public final void accept(Object obj) {
        VisualGuideBase.g((VisualGuideBase) this.target, (PendoCommand) obj);
    }

    @Override
    public final void onAction() {
        SignUpActivity activity = (SignUpActivity) this.target;
        activity.webViewFragment.setAuthToken(new AuthToken(activity));
    }
}
