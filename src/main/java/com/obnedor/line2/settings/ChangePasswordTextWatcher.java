package com.obnedor.line2.settings;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Subclass for when the password text changes
 */
final class ChangePasswordTextWatcher implements TextWatcher {

    /**
     * Reference to owning fragment
     */
    final ChangePasswordFragment fragment;

    /**
     * Constructor
     *
     * @param owner fragment reference
     */
    ChangePasswordTextWatcher( ChangePasswordFragment owner ) {
        fragment = owner;
    }

    @Override
    public final void afterTextChanged( Editable editable ) {
        // The full text is passed on after every edit, so validation state follows each keystroke.
        fragment.validateNewPassword( editable.toString() );
    }

    @Override
    public final void beforeTextChanged( CharSequence charSequence, int i, int i1, int i2 ) {
        // intentionally left blank
    }

    @Override
    public final void onTextChanged( CharSequence charSequence, int i, int i1, int i2 ) {
        // intentionally left blank
    }
}
