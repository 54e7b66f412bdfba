package com.obnedor.line2.settings;

import android.view.View;

import com.obnedor.line2.R;

/**
 * Shows the confirmation prompt when the field gains focus
 */
final class ChangeFieldFocusListener implements View.OnFocusChangeListener {

    /**
     * Reference to owning fragment
     */
    final ChangePasswordFragment fragment;

    /**
     * Constructor
     *
     * @param owner fragment reference
     */
    ChangeFieldFocusListener( ChangePasswordFragment owner ) {
        fragment = owner;
    }

    @Override
    public final void onFocusChange( View v, boolean hasFocus ) {

        // Losing focus leaves the prompt unchanged.
        if ( hasFocus ) {
            fragment.passwordView.setTitle( R.string.confirm_new_password );
        }
    }
}
