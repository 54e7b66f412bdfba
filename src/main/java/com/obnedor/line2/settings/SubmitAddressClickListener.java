/*
 * A click calls ChangeE911AddressFragment.submitAddress with the fragment it was built with.
 */
package com.obnedor.line2.settings;

import android.view.View;

/**
 * The submit button validates the address form.
 */
final class SubmitAddressClickListener implements View.OnClickListener {
    final ChangeE911AddressFragment fragment;

    SubmitAddressClickListener(ChangeE911AddressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        ChangeE911AddressFragment.submitAddress(fragment);
    }
}
