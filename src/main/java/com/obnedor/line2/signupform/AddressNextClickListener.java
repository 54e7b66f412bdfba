/*
 * The click opens the login activity and finishes the current one.
 */
package com.obnedor.line2.signupform;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.obnedor.line2.LoginActivity;

/**
 * The log-in link of the sign-up form: leaves sign-up for the login screen.
 */
public final class AddressNextClickListener implements View.OnClickListener {
    final Fragment fragment;
    final int type;

    public AddressNextClickListener(Fragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        fragment.startActivity(new Intent(fragment.getActivity(), LoginActivity.class));
        // Finishing the host activity keeps Back from returning to sign-up.
        fragment.requireActivity().finish();
    }
}
