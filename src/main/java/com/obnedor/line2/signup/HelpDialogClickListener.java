/*
 * Click handler on the sign-up completed fragment that builds a new adapter dialog from
 * DialogFactory for the fragment's activity and shows it on every click.
 */
package com.obnedor.line2.signup;

import android.view.View;

import com.obnedor.line2.util.DialogFactory;

final class HelpDialogClickListener implements View.OnClickListener {
    final SignupCompletedFragment fragment;

    HelpDialogClickListener(SignupCompletedFragment signupCompletedFragment) {
        this.fragment = signupCompletedFragment;
    }

    @Override
    public final void onClick(View view) {
        DialogFactory.createAdapterDialog(this.fragment.getActivity()).show();
    }
}
