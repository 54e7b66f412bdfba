/*
 * Click handler that calls the static toggleRecording with the fragment it was built with,
 * ignoring the clicked view.
 */
package com.obnedor.line2;

import android.view.View;

final class RecordGreetingFragmentClickListener implements View.OnClickListener {
    final RecordGreetingFragment holder;

    RecordGreetingFragmentClickListener(RecordGreetingFragment fragment) {
        this.holder = fragment;
    }

    public final void onClick(View view) {
        RecordGreetingFragment.toggleRecording(this.holder);
    }
}
