package com.obnedor.line2.settings;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Moves focus to the confirmation field on an editor action
 */
final class PasswordFocusNextListener implements TextView.OnEditorActionListener {

    /**
     * Reference to owning fragment
     */
    final ChangePasswordFragment fragment;

    /**
     * Constructor
     *
     * @param owner fragment reference
     */
    PasswordFocusNextListener( ChangePasswordFragment owner ) {
        fragment = owner;
    }

    @Override
    public final boolean onEditorAction( TextView v, int i, KeyEvent event ) {
        // Returning false leaves the editor's default action handling in place.
        fragment.passwordView.getConfirmPasswordField().requestFocus();
        return false;
    }
}
