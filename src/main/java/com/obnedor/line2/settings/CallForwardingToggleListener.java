/*
 * Passes each check change of the ring-softphone toggle row to the fragment's static handler,
 * together with the adapter's fragment, the toggle and its new state.
 */
package com.obnedor.line2.settings;

import android.widget.CompoundButton;

final class CallForwardingToggleListener implements CompoundButton.OnCheckedChangeListener {
    final CallForwardingSettingsAdapter adapter;

    CallForwardingToggleListener(CallForwardingSettingsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        CallForwardingSettingsFragment.handleRingSoftphoneToggle(adapter.fragment, compoundButton, b);
    }
}
