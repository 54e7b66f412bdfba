/*
 * Click handler that builds an explicit LoginActivity intent with the fragment's activity as
 * context and starts it through the fragment.
 */
package com.obnedor.line2;

import android.content.Intent;
import android.view.View;

/**
 * The launch screen's log-in button: opens the login screen over it.
 */
final class LaunchListener implements View.OnClickListener {
    final LaunchFragment fragment;

    LaunchListener(LaunchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.startActivity(new Intent(this.fragment.getActivity(), LoginActivity.class));
    }
}
