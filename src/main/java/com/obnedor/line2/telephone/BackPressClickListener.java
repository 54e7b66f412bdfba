/*
 * Click handler that sends a tap to the fragment's hosting activity as a back press, like the
 * system back button.
 */
package com.obnedor.line2.telephone;

import android.view.View;

final class BackPressClickListener implements View.OnClickListener {
    final ConferenceFragment fragment;

    BackPressClickListener(ConferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.getActivity().onBackPressed();
    }
}
