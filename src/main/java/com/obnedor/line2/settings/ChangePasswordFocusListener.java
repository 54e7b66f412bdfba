package com.obnedor.line2.settings;

import android.view.View;

import com.obnedor.line2.R;

/**
 * Shows the new password prompt when the field gains focus
 */
final class ChangePasswordFocusListener implements View.OnFocusChangeListener {

    /**
     * Reference to owning fragment
     */
    final ChangePasswordFragment fragment;

    /**
     * Constructor
     *
     * @param owner fragment reference
     */
    ChangePasswordFocusListener( ChangePasswordFragment owner ) {
        fragment = owner;
    }

    @Override
    public final void onFocusChange( View v, boolean hasFocus ) {

        // Losing focus leaves the prompt unchanged.
        if ( hasFocus ) {
            fragment.passwordView.setTitle( R.string.type_new_password );
        }
    }
}
