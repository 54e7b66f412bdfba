/*
 * Passes changes of the ring-first switch to the incoming calls fragment's static handler. It
 * reaches the fragment through the adapter that owns this listener.
 */
package com.obnedor.line2.settings;

import android.widget.CompoundButton;

final class IncomingCallsCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    IncomingCallsCheckedChangeListener(final IncomingCallsAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        IncomingCallsHandlingSettingsFragment.handleRingFirstToggle(owner.fragment,
                buttonView, isChecked);
    }

    final IncomingCallsAdapter owner;
}
