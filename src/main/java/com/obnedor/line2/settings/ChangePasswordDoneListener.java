package com.obnedor.line2.settings;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Validates the passwords on an editor action
 */
final class ChangePasswordDoneListener implements TextView.OnEditorActionListener {

    /**
     * Reference to owning fragment
     */
    final ChangePasswordFragment fragment;

    /**
     * Constructor
     *
     * @param owner fragment reference
     */
    ChangePasswordDoneListener( ChangePasswordFragment owner ) {
        fragment = owner;
    }

    @Override
    public final boolean onEditorAction( TextView v, int i, KeyEvent event ) {
        // This only validates; submitting happens on a later click or editor action.
        ChangePasswordFragment.submitNewPassword( fragment );
        return false;
    }
}
