/*
 * Click handler that builds an explicit intent for SignUpActivity from the login fragment's
 * activity and starts it through the fragment.
 */
package com.obnedor.line2;

import android.content.Intent;
import android.view.View;

import com.obnedor.line2.signup.SignUpActivity;

final class OpenSignUpClickListener implements View.OnClickListener {

    OpenSignUpClickListener(LoginFragment loginFragment) {
        fragment = loginFragment;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), SignUpActivity.class);
        fragment.startActivity(intent);
    }

    final LoginFragment fragment;
}
