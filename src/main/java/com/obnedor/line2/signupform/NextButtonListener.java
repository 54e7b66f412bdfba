package com.obnedor.line2.signupform;

import android.view.View;

import com.obnedor.line2.signup.EnterInfoFragment;

/**
 * The next button of the enter-info step checks the form and goes on.
 */
public final class NextButtonListener implements View.OnClickListener {
    final EnterInfoFragment fragment;

    public NextButtonListener(EnterInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        EnterInfoFragment.validateInputs(fragment);
    }
}
