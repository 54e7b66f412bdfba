/*
 * Bridges a toggle in the incoming-calls list to the fragment: each checked change is passed with
 * the switch itself to IncomingCallsHandlingSettingsFragment.handleRingAllToggle.
 */
package com.obnedor.line2.settings;

import android.widget.CompoundButton;

final class IncomingCallsCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final IncomingCallsAdapter adapter;

	IncomingCallsCheckedListener(IncomingCallsAdapter adapter) {
		this.adapter = adapter;
	}

	public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		IncomingCallsAdapter incomingCallsAdapter = this.adapter;
		// The adapter is held only to reach its fragment; the switch is passed on so the handler
		// can act on the control itself.
		IncomingCallsHandlingSettingsFragment.handleRingAllToggle(incomingCallsAdapter.fragment, compoundButton, isChecked);
	}
}
