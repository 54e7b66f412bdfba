/*
 * Click listener that asks its InCallFragment to show the end-call confirmation, whatever view was
 * clicked.
 */
package com.obnedor.line2.telephone;

import android.view.View;

final class FragmentActionClickListener implements View.OnClickListener {
    final InCallFragment fragment;

    FragmentActionClickListener(InCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.showEndCallConfirmation();
    }
}
