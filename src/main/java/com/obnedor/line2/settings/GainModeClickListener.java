/*
 * Dialog click handler that stores the clicked item's index in the given fragment's selectedIndex
 * field and does nothing else.
 */
package com.obnedor.line2.settings;

import android.content.DialogInterface;

final class GainModeClickListener implements DialogInterface.OnClickListener {
    final AutomaticGainControlModeSelectionFragment fragment;

    GainModeClickListener(AutomaticGainControlModeSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.selectedIndex = which;
    }
}
