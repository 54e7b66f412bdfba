/*
 * Each run asks the sign-up activity to request the provisioning status again, whatever its type
 * value.
 */
package com.obnedor.line2.signup;

/**
 * Polls the sign-up provisioning status again.
 */
final class ProvisionStatusRetry implements Runnable {
    final SignUpActivity activity;
    final int type;

    ProvisionStatusRetry(SignUpActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void run() {
        activity.requestIapProvisionStatus();
    }
}
