/*
 * Submits the login form on any editor action from the field, such as the keyboard's done key. It
 * returns false, so the action is not reported as handled.
 */
package com.obnedor.line2;

import android.view.KeyEvent;
import android.widget.TextView;

final class LoginEditorActionListener implements TextView.OnEditorActionListener {

    LoginEditorActionListener(LoginFragment loginFragment) {
        fragment = loginFragment;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        LoginFragment.submitLogin(fragment);
        return false;
    }

    final LoginFragment fragment;
}
