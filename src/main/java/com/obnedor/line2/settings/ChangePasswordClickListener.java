package com.obnedor.line2.settings;

import android.view.View;

/**
 * Implements click listener for the password change action
 */
final class ChangePasswordClickListener implements View.OnClickListener {

    /**
     * Reference to owning fragment
     */
    final ChangePasswordFragment fragment;

    /**
     * Constructor
     *
     * @param owner user action fragment
     */
    ChangePasswordClickListener( ChangePasswordFragment owner ) {
        fragment = owner;
    }

    @Override
    public final void onClick( View view ) {

        // The first tap validates; once validated, a tap submits; while the new-password field has
        // focus, a tap only moves on to confirmation.
        if ( fragment.awaitingCurrentPassword ) {
            ChangePasswordFragment.verifyCurrentPassword( fragment );
        }
        else if ( fragment.passwordView.getNewPasswordField().hasFocus() ) {
            fragment.passwordView.getConfirmPasswordField().requestFocus();
        }
        else {
            ChangePasswordFragment.submitNewPassword( fragment );
        }
    }
}
