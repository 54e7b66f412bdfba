/*
 * Relays checked-state changes from a compound button to the call-forwarding toggle handler of the
 * fragment reached through the adapter given at construction, keeping no state besides that
 * adapter.
 */
package com.obnedor.line2.settings;

import android.widget.CompoundButton;

final class CheckedChangeForwarder implements CompoundButton.OnCheckedChangeListener {
    final CallForwardingSettingsAdapter owner;

    CheckedChangeForwarder(CallForwardingSettingsAdapter callForwardingSettingsAdapter) {
        this.owner = callForwardingSettingsAdapter;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Forwards each change to the fragment's forwarding toggle handler.
        this.owner.fragment.handleCallForwardingToggle(compoundButton, checked);
    }
}
