/*
 * Dialog item handler that stores the index of the clicked choice in the fragment's selectedIndex
 * field. It only records the index and applies nothing itself.
 */
package com.obnedor.line2.settings;

import android.content.DialogInterface;

final class SampleRateClickListener implements DialogInterface.OnClickListener {
    final SampleRateSelectionFragment fragment;

    SampleRateClickListener(SampleRateSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.selectedIndex = i;
    }
}
