package com.obnedor.line2.settings;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Submits the password change on an editor action
 */
final class ChangePasswordSubmitListener implements TextView.OnEditorActionListener {

    /**
     * Reference to owning fragment
     */
    final ChangePasswordFragment fragment;

    /**
     * Constructor
     *
     * @param owner fragment reference
     */
    ChangePasswordSubmitListener( ChangePasswordFragment owner ) {
        fragment = owner;
    }

    @Override
    public final boolean onEditorAction( TextView textView, int i, KeyEvent keyEvent ) {
        // This submits without validating first; returning false keeps the editor's default action
        // handling.
        ChangePasswordFragment.verifyCurrentPassword( fragment );
        return false;
    }
}
