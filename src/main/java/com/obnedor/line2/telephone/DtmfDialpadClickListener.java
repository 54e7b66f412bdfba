/*
 * Click listener that toggles the DTMF dialpad of the InCallFragment it was built with; the
 * clicked view is ignored.
 */
package com.obnedor.line2.telephone;

import android.view.View;

final class DtmfDialpadClickListener implements View.OnClickListener {
    final InCallFragment fragment;

    DtmfDialpadClickListener(InCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.toggleDtmfDialpad();
    }
}
