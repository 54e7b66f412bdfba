/*
 * Click handler that calls the static togglePlayback with the fragment it was built with, ignoring
 * the clicked view.
 */
package com.obnedor.line2;

import android.view.View;

final class RecordGreetingSaveClickListener implements View.OnClickListener {
    final RecordGreetingFragment fragment;

    RecordGreetingSaveClickListener(RecordGreetingFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        RecordGreetingFragment.togglePlayback(this.fragment);
    }
}
