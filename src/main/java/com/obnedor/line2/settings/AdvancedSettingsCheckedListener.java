/*
 * Mirrors a settings switch into the WWAN VoIP preference by writing each checked change straight
 * to the shared AppPreferences instance.
 */
package com.obnedor.line2.settings;

import android.widget.CompoundButton;

import app.database.AppPreferences;

final class AdvancedSettingsCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final AdvancedSettingsAdapter holder;

	AdvancedSettingsCheckedListener(AdvancedSettingsAdapter adapter) {
		this.holder = adapter;
	}

	public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		AdvancedSettingsAdapter advancedSettingsAdapter = this.holder;
		AdvancedSettingsFragment advancedSettingsFragment = advancedSettingsAdapter.fragment;
		int i = AdvancedSettingsFragment.DEFAULT_ROW_INDEX;
		advancedSettingsFragment.getClass();
		// There is no confirmation or rollback, so turning the switch on or off is persisted at
		// once and nothing else is refreshed.
		AppPreferences.getInstance().setUseWwanVoip(isChecked);
	}
}
