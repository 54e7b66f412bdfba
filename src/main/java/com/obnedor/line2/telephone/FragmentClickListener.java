/*
 * Click listener that toggles the new-call dialpad of its InCallFragment; the clicked view itself
 * is not used.
 */
package com.obnedor.line2.telephone;

import android.view.View;

final class FragmentClickListener implements View.OnClickListener {
    final InCallFragment fragment;

    FragmentClickListener(InCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.toggleNewCallDialpad();
    }
}
