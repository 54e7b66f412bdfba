/*
 * Mirrors a settings switch into the launch-on-boot preference by writing each checked change
 * straight to the shared AppPreferences instance, read from the adapter-owned fragment only
 * incidentally.
 */
package com.obnedor.line2.settings;

import android.widget.CompoundButton;

import app.database.AppPreferences;

final class AdvancedCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final AdvancedSettingsAdapter holder;

	AdvancedCheckedListener(AdvancedSettingsAdapter adapter) {
		this.holder = adapter;
	}

	public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		AdvancedSettingsAdapter advancedSettingsAdapter = this.holder;
		AdvancedSettingsFragment advancedSettingsFragment = advancedSettingsAdapter.fragment;
		int i = AdvancedSettingsFragment.DEFAULT_ROW_INDEX;
		advancedSettingsFragment.getClass();
		// There is no confirmation or rollback here, so the preference follows the switch
		// immediately in both directions.
		AppPreferences.getInstance().setLaunchOnBoot(isChecked);
	}
}
