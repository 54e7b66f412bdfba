/*
 * Forwards each tap to the static InCallFragment.toggleSpeakerphone with the fragment it was built
 * with; the tapped view plays no part.
 */
package com.obnedor.line2.telephone;

import android.view.View;

/**
 * Speakerphone button of the in-call screen.
 */
final class InCallClickListener implements View.OnClickListener {
    final InCallFragment fragment;

    InCallClickListener(InCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        InCallFragment.toggleSpeakerphone(fragment);
    }
}
