/*
 * Click listener that sends any click on its view to the fragment's static add-account routine,
 * whichever view was clicked.
 */
package com.obnedor.line2.settings;

import android.view.View;

final class AddAccountClickListener implements View.OnClickListener {
    AddAccountClickListener(final AddAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        AddAccountFragment.addAccount(fragment);
    }

    final AddAccountFragment fragment;
}
