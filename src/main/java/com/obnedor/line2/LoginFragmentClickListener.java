/*
 * Click handler that forwards every click to LoginFragment.submitLogin for the fragment given at
 * construction.
 */
package com.obnedor.line2;

import android.view.View;

final class LoginFragmentClickListener implements View.OnClickListener {
    final LoginFragment fragment;

    LoginFragmentClickListener(LoginFragment fragment_login) {
        this.fragment = fragment_login;
    }

    @Override
    public final void onClick(View view) {
        LoginFragment.submitLogin(this.fragment);
    }
}
