/*
 * Click listener that calls InCallFragment.toggleMute for its fragment, ignoring which view was
 * clicked.
 */
package com.obnedor.line2.telephone;

import android.view.View;

final class SwapClickListener implements View.OnClickListener {
    final InCallFragment fragment;

    SwapClickListener(InCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        InCallFragment.toggleMute(fragment);
    }
}
