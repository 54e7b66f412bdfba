/*
 * Click listener that ends the call through InCallFragment.endActiveCall, whatever view raised the
 * click.
 */
package com.obnedor.line2.telephone;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {
    final InCallFragment fragment;

    ToggleClickListener(InCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        InCallFragment.endActiveCall(fragment);
    }
}
